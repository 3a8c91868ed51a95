// Stand-in for Cocoa's NSPoint (com.apple.cocoa.foundation), which no machine here has:
// an x, y pair.
package com.apple.cocoa.foundation;

public class NSPoint extends NSObject {
    private final float x;
    private final float y;

    public NSPoint() {
        this(0, 0);
    }

    public NSPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }
}
