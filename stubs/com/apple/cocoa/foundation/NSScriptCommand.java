// Stand-in for Cocoa's NSScriptCommand (com.apple.cocoa.foundation), which no machine here has:
// a script command with a direct parameter; subclasses do the work.
package com.apple.cocoa.foundation;

public class NSScriptCommand extends NSObject {
    private final NSScriptCommandDescription commandDescription;
    private Object directParameter;

    public NSScriptCommand() {
        this(null);
    }

    public NSScriptCommand(NSScriptCommandDescription commandDescription) {
        this.commandDescription = commandDescription;
    }

    public Object directParameter() {
        return directParameter;
    }

    public void setDirectParameter(Object directParameter) {
        this.directParameter = directParameter;
    }

    public Object performDefaultImplementation() {
        return null;
    }

    public NSScriptCommandDescription commandDescription() {
        return commandDescription;
    }
}
