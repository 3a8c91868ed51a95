// Stand-in for Cocoa's NSScriptCommand (com.apple.cocoa.foundation), which no machine here has:
// a script command with a direct parameter, which the host sets; subclasses do the work.
package com.apple.cocoa.foundation;

public class NSScriptCommand extends NSObject {
    private Object directParameter;

    public NSScriptCommand() {
    }

    public NSScriptCommand(NSScriptCommandDescription commandDescription) {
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
}
