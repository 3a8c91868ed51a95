// Stand-in for Cocoa's NSCell (com.apple.cocoa.application), which no machine here has:
// keeps an object value and formatter; draws nothing.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSFormatter;
import com.apple.cocoa.foundation.NSObject;

public class NSCell extends NSObject {
    public static final int OffState = 0;
    public static final int OnState = 1;
    public static final int MixedState = -1;

    private Object objectValue;
    private NSFormatter formatter;

    public NSCell() {
    }

    public NSCell(String title) {
        objectValue = title;
    }

    public Object objectValue() {
        return objectValue;
    }

    public void setObjectValue(Object objectValue) {
        this.objectValue = objectValue;
    }

    /**
     * The formatter is never used here, unlike Cocoa, where a set formatter produces the cell's
     * string.
     */
    public String stringValue() {
        return objectValue == null ? "" : objectValue.toString();
    }

    public void setStringValue(String stringValue) {
        objectValue = stringValue;
    }

    public void setFormatter(NSFormatter formatter) {
        this.formatter = formatter;
    }

    public void setTitle(String title) {
        setStringValue(title);
    }

    public String title() {
        return stringValue();
    }
}
