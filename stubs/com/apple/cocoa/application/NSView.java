// Stand-in for Cocoa's NSView (com.apple.cocoa.application), which no machine here has:
// keeps its tool tip; draws nothing.
package com.apple.cocoa.application;

public class NSView extends NSResponder {
    private String toolTip;

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public String toolTip() {
        return toolTip;
    }
}
