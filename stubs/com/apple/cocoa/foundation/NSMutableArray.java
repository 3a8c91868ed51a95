// Stand-in for Cocoa's NSMutableArray (com.apple.cocoa.foundation), which no machine here has:
// an NSArray that can grow and be emptied.
package com.apple.cocoa.foundation;

public class NSMutableArray extends NSArray {
    public NSMutableArray() {
    }

    public void addObject(Object object) {
        list.add(object);
    }
}
