// Stand-in for Cocoa's NSMutableDictionary (com.apple.cocoa.foundation), which no machine here has:
// an NSDictionary that can be changed.
package com.apple.cocoa.foundation;

public class NSMutableDictionary extends NSDictionary {
    public NSMutableDictionary() {
    }

    public void setObjectForKey(Object value, Object key) {
        map.put(key, value);
    }
}
