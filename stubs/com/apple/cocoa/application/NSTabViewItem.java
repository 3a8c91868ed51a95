// Stand-in for Cocoa's NSTabViewItem (com.apple.cocoa.application), which no machine here has:
// an identifier and a label.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSObject;

public class NSTabViewItem extends NSObject {
    private final Object identifier;
    private String label;

    public NSTabViewItem(Object identifier) {
        this.identifier = identifier;
    }

    public Object identifier() {
        return identifier;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
