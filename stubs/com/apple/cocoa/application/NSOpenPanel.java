// Stand-in for Cocoa's NSOpenPanel (com.apple.cocoa.application), which no machine here has:
// keeps its options and attaches itself as a sheet; with no user, nothing is ever chosen.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSSelector;

public class NSOpenPanel extends NSPanel {
    private boolean allowsMultipleSelection;
    private boolean canChooseDirectories;
    private boolean canChooseFiles = true;
    private String filename;

    public NSOpenPanel() {
    }

    public void setAllowsMultipleSelection(boolean allowsMultipleSelection) {
        this.allowsMultipleSelection = allowsMultipleSelection;
    }

    public void setCanChooseDirectories(boolean canChooseDirectories) {
        this.canChooseDirectories = canChooseDirectories;
    }

    public void setCanChooseFiles(boolean canChooseFiles) {
        this.canChooseFiles = canChooseFiles;
    }

    public String filename() {
        return filename;
    }

    public void beginSheetForDirectory(String path, String name, NSArray fileTypes, NSWindow docWindow,
            Object modalDelegate, NSSelector didEndSelector, Object contextInfo) {
        NSApplication.sharedApplication().beginSheet(this, docWindow, modalDelegate, didEndSelector, contextInfo);
    }
}
