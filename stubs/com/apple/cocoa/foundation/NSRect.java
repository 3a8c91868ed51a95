// Stand-in for Cocoa's NSRect (com.apple.cocoa.foundation), which no machine here has:
// an origin and a size.
package com.apple.cocoa.foundation;

public class NSRect extends NSObject {
    protected float x;
    protected float y;
    protected float width;
    protected float height;

    public NSRect() {
    }

    public NSRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }
}
