// Stand-in for Cocoa's NSView (com.apple.cocoa.application), which no machine here has:
// keeps its tool tip and hidden flag; draws nothing.
package com.apple.cocoa.application;

public class NSView extends NSResponder {
    private String toolTip;
    private boolean hidden;

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public String toolTip() {
        return toolTip;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    public NSWindow window() {
        return null;
    }
}
