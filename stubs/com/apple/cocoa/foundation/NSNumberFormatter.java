// Stand-in for Cocoa's NSNumberFormatter (com.apple.cocoa.foundation), which no machine here has:
// keeps its format settings only.
package com.apple.cocoa.foundation;

public class NSNumberFormatter extends NSFormatter {
    private String format;
    private boolean localizesFormat;

    public void setFormat(String format) {
        this.format = format;
    }

    public String format() {
        return format;
    }

    public void setLocalizesFormat(boolean localizesFormat) {
        this.localizesFormat = localizesFormat;
    }
}
