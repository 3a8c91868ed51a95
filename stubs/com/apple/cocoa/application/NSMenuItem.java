// Stand-in for Cocoa's NSMenuItem (com.apple.cocoa.application), which no machine here has:
// keeps its title.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSObject;

public class NSMenuItem extends NSObject {
    private String title;

    public NSMenuItem(String title) {
        this.title = title;
    }

    public String title() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
