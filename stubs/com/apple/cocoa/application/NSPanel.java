// Stand-in for Cocoa's NSPanel (com.apple.cocoa.application), which no machine here has:
// a window with the OK and Cancel return codes.
package com.apple.cocoa.application;

public class NSPanel extends NSWindow {
    public static final int OKButton = 1;
    public static final int CancelButton = 0;

    public NSPanel() {
    }
}
