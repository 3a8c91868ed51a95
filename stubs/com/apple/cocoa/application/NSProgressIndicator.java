// Stand-in for Cocoa's NSProgressIndicator (com.apple.cocoa.application), which no machine here has:
// keeps its value, range and animation flags; draws nothing.
package com.apple.cocoa.application;

public class NSProgressIndicator extends NSView {
    private boolean usesThreadedAnimation;
    private boolean animating;
    private boolean indeterminate = true;
    private double maxValue = 100;
    private double doubleValue;

    public void setUsesThreadedAnimation(boolean usesThreadedAnimation) {
        this.usesThreadedAnimation = usesThreadedAnimation;
    }

    public void startAnimation(Object sender) {
        animating = true;
    }

    public void stopAnimation(Object sender) {
        animating = false;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double maxValue() {
        return maxValue;
    }

    public void setDoubleValue(double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public double doubleValue() {
        return doubleValue;
    }
}
