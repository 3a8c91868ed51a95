// Stand-in for Cocoa's NSTimer (com.apple.cocoa.foundation), which no machine here has:
// invokes a selector on a target when fired; NSRunLoop schedules it.
package com.apple.cocoa.foundation;

public class NSTimer extends NSObject {
    private final double seconds;
    private final Object target;
    private final NSSelector selector;
    private final Object userInfo;
    private final boolean repeats;
    private volatile boolean valid = true;
    private volatile NSDate fireDate;

    public NSTimer(double seconds, Object target, NSSelector selector, Object userInfo, boolean repeats) {
        this.seconds = seconds;
        this.target = target;
        this.selector = selector;
        this.userInfo = userInfo;
        this.repeats = repeats;
        // A seconds value of zero or less is kept as is, so the timer is due at once; Cocoa uses
        // 0.1 milliseconds instead.
        this.fireDate = new NSDate(seconds);
    }

    public void fire() {
        if (!valid) {
            return;
        }
        selector.invoke(target, this);
        if (!repeats) {
            invalidate();
        }
    }

    public void invalidate() {
        valid = false;
    }

    public boolean isValid() {
        return valid;
    }

    public double timeInterval() {
        return seconds;
    }

    public Object userInfo() {
        return userInfo;
    }

    public NSDate fireDate() {
        return fireDate;
    }

    boolean repeats() {
        return repeats;
    }

    void setFireDate(NSDate date) {
        fireDate = date;
    }
}
