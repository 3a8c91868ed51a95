// Stand-in for Cocoa's NSMutableRect (com.apple.cocoa.foundation), which no machine here has:
// an NSRect built the same way.
package com.apple.cocoa.foundation;

public class NSMutableRect extends NSRect {
    public NSMutableRect() {
    }

    public NSMutableRect(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
