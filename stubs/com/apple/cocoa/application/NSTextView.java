// Stand-in for Cocoa's NSTextView (com.apple.cocoa.application), which no machine here has:
// an NSText that keeps its text; draws nothing.
package com.apple.cocoa.application;

public class NSTextView extends NSText {
    public NSTextView() {
    }
}
