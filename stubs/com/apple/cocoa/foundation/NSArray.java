// Stand-in for Cocoa's NSArray (com.apple.cocoa.foundation), which no machine here has:
// an ordered list of objects.
package com.apple.cocoa.foundation;

import java.util.ArrayList;
import java.util.List;

public class NSArray extends NSObject {
    protected final List list = new ArrayList();

    public NSArray() {
    }

    public NSArray(Object[] objects) {
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                list.add(objects[i]);
            }
        }
    }

    public NSArray(Object object) {
        list.add(object);
    }

    public int count() {
        return list.size();
    }

    /**
     * An index out of range throws Java's IndexOutOfBoundsException here, where Cocoa raises an
     * NSRangeException.
     */
    public Object objectAtIndex(int index) {
        return list.get(index);
    }

    public static NSArray componentsSeparatedByString(String s, String separator) {
        NSArray result = new NSArray();
        if (s == null) {
            return result;
        }
        if (separator == null || separator.length() == 0) {
            result.list.add(s);
            return result;
        }
        int start = 0;
        int found;
        while ((found = s.indexOf(separator, start)) >= 0) {
            result.list.add(s.substring(start, found));
            start = found + separator.length();
        }
        result.list.add(s.substring(start));
        return result;
    }
}
