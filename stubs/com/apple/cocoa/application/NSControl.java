// Stand-in for Cocoa's NSControl (com.apple.cocoa.application), which no machine here has:
// keeps an object value, target, formatter and flags; draws nothing.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSFormatter;

public class NSControl extends NSView {
    private Object objectValue;
    private boolean enabled = true;
    private boolean editable = true;
    private Object target;
    private NSFormatter formatter;

    public Object objectValue() {
        return objectValue;
    }

    public void setObjectValue(Object objectValue) {
        this.objectValue = objectValue;
    }

    /**
     * The stored formatter plays no part here, unlike Cocoa, where the control's formatter shapes
     * its string value.
     */
    public String stringValue() {
        return objectValue == null ? "" : objectValue.toString();
    }

    public void setStringValue(String stringValue) {
        objectValue = stringValue;
    }

    public int intValue() {
        if (objectValue instanceof Number) {
            return ((Number) objectValue).intValue();
        }
        return (int) parseLeadingNumber(objectValue);
    }

    public double doubleValue() {
        if (objectValue instanceof Number) {
            return ((Number) objectValue).doubleValue();
        }
        return parseLeadingNumber(objectValue);
    }

    public void setIntValue(int value) {
        objectValue = Integer.valueOf(value);
    }

    public void setDoubleValue(double value) {
        objectValue = Double.valueOf(value);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Only stored: this stub has no action and never sends one to the target, as Cocoa does when
     * the control is used.
     */
    public void setTarget(Object target) {
        this.target = target;
    }

    public void setFormatter(NSFormatter formatter) {
        this.formatter = formatter;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    // Reads the leading number of the value's text, as Cocoa does: 0 when there is none.
    static double parseLeadingNumber(Object value) {
        if (value == null) {
            return 0;
        }
        String s = value.toString();
        int i = 0;
        int n = s.length();
        while (i < n && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        int start = i;
        if (i < n && (s.charAt(i) == '+' || s.charAt(i) == '-')) {
            i++;
        }
        int digits = 0;
        while (i < n && Character.isDigit(s.charAt(i))) {
            i++;
            digits++;
        }
        if (i < n && s.charAt(i) == '.') {
            i++;
            while (i < n && Character.isDigit(s.charAt(i))) {
                i++;
                digits++;
            }
        }
        if (digits == 0) {
            return 0;
        }
        int end = i;
        if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
            int j = i + 1;
            if (j < n && (s.charAt(j) == '+' || s.charAt(j) == '-')) {
                j++;
            }
            int expStart = j;
            while (j < n && Character.isDigit(s.charAt(j))) {
                j++;
            }
            if (j > expStart) {
                end = j;
            }
        }
        try {
            return Double.parseDouble(s.substring(start, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
