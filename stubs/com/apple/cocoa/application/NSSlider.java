// Stand-in for Cocoa's NSSlider (com.apple.cocoa.application), which no machine here has:
// a control that keeps its value and range; draws nothing.
package com.apple.cocoa.application;

public class NSSlider extends NSControl {
    private double minValue;
    private double maxValue;

    public NSSlider() {
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double minValue() {
        return minValue;
    }

    public double maxValue() {
        return maxValue;
    }
}
