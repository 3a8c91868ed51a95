// Stand-in for Cocoa's NSDictionary (com.apple.cocoa.foundation), which no machine here has:
// a map of keys to objects, in insertion order.
package com.apple.cocoa.foundation;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class NSDictionary extends NSObject {
    protected final Map map = new LinkedHashMap();

    public NSDictionary() {
    }

    public Object objectForKey(Object key) {
        return map.get(key);
    }

    public int count() {
        return map.size();
    }

    public Enumeration keyEnumerator() {
        return Collections.enumeration(map.keySet());
    }
}
