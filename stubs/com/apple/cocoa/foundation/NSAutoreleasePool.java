// Stand-in for Cocoa's NSAutoreleasePool (com.apple.cocoa.foundation), which no machine here has:
// only counts pushes and pops.
package com.apple.cocoa.foundation;

public class NSAutoreleasePool extends NSObject {
    private static int depth;

    public static synchronized int push() {
        depth++;
        return depth;
    }

    public static synchronized void pop(int token) {
        depth = Math.max(0, token - 1);
    }
}
