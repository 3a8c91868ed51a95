// Stand-in for Cocoa's NSTextField (com.apple.cocoa.application), which no machine here has:
// a control that keeps its text; draws nothing.
package com.apple.cocoa.application;

public class NSTextField extends NSControl {
    public NSTextField() {
    }
}
