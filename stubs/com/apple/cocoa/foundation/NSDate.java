// Stand-in for Cocoa's NSDate (com.apple.cocoa.foundation), which no machine here has:
// a moment in time, kept as epoch milliseconds.
package com.apple.cocoa.foundation;

public class NSDate extends NSObject {
    long millis;

    public NSDate() {
        this(0);
    }

    public NSDate(double secondsFromNow) {
        millis = System.currentTimeMillis() + Math.round(secondsFromNow * 1000);
    }

    static NSDate atMillis(long millis) {
        NSDate date = new NSDate();
        date.millis = millis;
        return date;
    }
}
