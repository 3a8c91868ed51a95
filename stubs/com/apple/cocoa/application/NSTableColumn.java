// Stand-in for Cocoa's NSTableColumn (com.apple.cocoa.application), which no machine here has:
// an identifier with its header and data cells.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSObject;

public class NSTableColumn extends NSObject {
    private final Object identifier;
    private final NSCell headerCell = new NSCell();
    private final NSCell dataCell = new NSCell();

    public NSTableColumn(Object identifier) {
        this.identifier = identifier;
    }

    public Object identifier() {
        return identifier;
    }

    public NSCell headerCell() {
        return headerCell;
    }

    public NSCell dataCell() {
        return dataCell;
    }
}
