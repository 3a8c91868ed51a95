// Stand-in for Cocoa's NSButton (com.apple.cocoa.application), which no machine here has:
// keeps its title and state; draws nothing.
package com.apple.cocoa.application;

public class NSButton extends NSControl {
    private int state = NSCell.OffState;
    private String title = "";

    public NSButton() {
    }

    public int state() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String title() {
        return title;
    }
}
