// Stand-in for Cocoa's NSDrawer (com.apple.cocoa.application), which no machine here has:
// keeps whether it is open; draws nothing.
package com.apple.cocoa.application;

public class NSDrawer extends NSResponder {
    public static final int ClosedState = 0;
    public static final int OpenState = 2;

    private int state = ClosedState;

    public NSDrawer() {
    }

    public void open() {
        state = OpenState;
    }

    public void close() {
        state = ClosedState;
    }

    public int state() {
        return state;
    }
}
