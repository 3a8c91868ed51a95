// Stand-in for Cocoa's NSWindow (com.apple.cocoa.application), which no machine here has:
// keeps its title, delegate, visibility and attached sheet; draws nothing.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSSelector;

public class NSWindow extends NSResponder {
    private String title = "";
    private Object delegate;
    private boolean visible;
    private NSWindow attachedSheet;
    private NSWindow sheetParent;

    public NSWindow() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String title() {
        return title;
    }

    public void setDelegate(Object delegate) {
        this.delegate = delegate;
    }

    public Object delegate() {
        return delegate;
    }

    public void makeKeyAndOrderFront(Object sender) {
        visible = true;
        NSApplication.sharedApplication().windowBecameMain(this);
    }

    public void orderOut(Object sender) {
        visible = false;
        NSApplication.sharedApplication().windowWentAway(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public void close() {
        NSSelector willClose = new NSSelector("windowWillClose", new Class[] { NSNotification.class });
        if (delegate != null && willClose.implementedByClass(delegate.getClass())) {
            willClose.invoke(delegate, new NSNotification("NSWindowWillCloseNotification", this));
        }
        orderOut(this);
    }

    /**
     * Does nothing in this stub, unlike Cocoa, which makes the next view in the key view loop
     * after the given view the first responder.
     */
    public void selectKeyViewFollowingView(NSView view) {
    }

    public NSWindow attachedSheet() {
        return attachedSheet;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    void setAttachedSheet(NSWindow sheet) {
        attachedSheet = sheet;
    }

    NSWindow sheetParent() {
        return sheetParent;
    }

    void setSheetParent(NSWindow window) {
        sheetParent = window;
    }
}
