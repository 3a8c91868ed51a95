// Stand-in for Cocoa's NSImageView (com.apple.cocoa.application), which no machine here has:
// keeps its image and alignment; draws nothing.
package com.apple.cocoa.application;

public class NSImageView extends NSControl {
    private NSImage image;
    private int imageAlignment;

    public void setImage(NSImage image) {
        this.image = image;
    }

    public void setImageAlignment(int imageAlignment) {
        this.imageAlignment = imageAlignment;
    }
}
