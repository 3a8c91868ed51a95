// Stand-in for Cocoa's NSText (com.apple.cocoa.application), which no machine here has:
// keeps its text; draws nothing.
package com.apple.cocoa.application;

public class NSText extends NSView {
    private String string = "";
    private boolean editable = true;

    public String string() {
        return string;
    }

    public void setString(String string) {
        this.string = string == null ? "" : string;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
