// Stand-in for Cocoa's NSApplication (com.apple.cocoa.application), which no machine here has:
// keeps the delegate, main window and sheets, and runs the main run loop until terminate.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSRunLoop;
import com.apple.cocoa.foundation.NSSelector;

public class NSApplication extends NSResponder {
    private static final NSApplication sharedApplication = new NSApplication();

    private Object delegate;
    private NSWindow mainWindow;
    private NSRunLoop runningLoop;
    private boolean terminated;

    public static NSApplication sharedApplication() {
        return sharedApplication;
    }

    public synchronized void setDelegate(Object delegate) {
        this.delegate = delegate;
    }

    public synchronized Object delegate() {
        return delegate;
    }

    public synchronized NSWindow mainWindow() {
        return mainWindow != null && mainWindow.isVisible() ? mainWindow : null;
    }

    /**
     * The modal delegate, selector and context are dropped here, unlike Cocoa, which sends the
     * did-end selector to the modal delegate when the sheet ends.
     */
    public synchronized void beginSheet(NSWindow sheet, NSWindow docWindow, Object modalDelegate,
            NSSelector didEndSelector, Object contextInfo) {
        if (docWindow != null) {
            docWindow.setAttachedSheet(sheet);
        }
        sheet.setSheetParent(docWindow);
        sheet.setVisible(true);
    }

    public void endSheet(NSWindow sheet) {
        endSheet(sheet, 0);
    }

    /**
     * returnCode is ignored and only the sheet link is cleared; Cocoa passes the code to the modal
     * delegate's did-end selector.
     */
    public synchronized void endSheet(NSWindow sheet, int returnCode) {
        NSWindow docWindow = sheet.sheetParent();
        if (docWindow != null && docWindow.attachedSheet() == sheet) {
            docWindow.setAttachedSheet(null);
        }
        sheet.setSheetParent(null);
    }

    public void run() {
        NSRunLoop loop = NSRunLoop.currentRunLoop();
        synchronized (this) {
            runningLoop = loop;
        }
        // Ending the process from outside, as with Control-C, is the stand-in's Quit.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                if (!isTerminated()) {
                    terminate(NSApplication.this);
                }
            }
        });
        loop.run();
        System.exit(0);
    }

    private synchronized boolean isTerminated() {
        return terminated;
    }

    /**
     * Unlike Cocoa, the delegate is never asked applicationShouldTerminate first, so termination
     * always proceeds.
     */
    public void terminate(Object sender) {
        synchronized (this) {
            terminated = true;
        }
        Object d = delegate();
        NSSelector willTerminate = new NSSelector("applicationWillTerminate", new Class[] { NSNotification.class });
        if (d != null && willTerminate.implementedByClass(d.getClass())) {
            willTerminate.invoke(d, new NSNotification("NSApplicationWillTerminateNotification", this));
        }
        NSRunLoop loop;
        synchronized (this) {
            loop = runningLoop;
        }
        (loop != null ? loop : NSRunLoop.mainRunLoop()).stop();
    }

    synchronized void windowBecameMain(NSWindow window) {
        mainWindow = window;
    }

    synchronized void windowWentAway(NSWindow window) {
        if (mainWindow == window) {
            mainWindow = null;
        }
    }
}
