// Stand-in for Cocoa's NSSlider (com.apple.cocoa.application), which no machine here has:
// a control that keeps its value; draws nothing.
package com.apple.cocoa.application;

public class NSSlider extends NSControl {
    public NSSlider() {
    }
}
