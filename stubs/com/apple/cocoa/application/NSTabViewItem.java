// Stand-in for Cocoa's NSTabViewItem (com.apple.cocoa.application), which no machine here has:
// an identifier.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSObject;

public class NSTabViewItem extends NSObject {
    private final Object identifier;

    public NSTabViewItem(Object identifier) {
        this.identifier = identifier;
    }

    public Object identifier() {
        return identifier;
    }
}
