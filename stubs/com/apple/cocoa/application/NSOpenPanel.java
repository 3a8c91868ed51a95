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
    private String directory;
    private String name;
    private NSArray fileTypes;
    private NSWindow docWindow;
    private Object modalDelegate;
    private NSSelector didEndSelector;
    private Object contextInfo;

    public NSOpenPanel() {
    }

    public void setAllowsMultipleSelection(boolean allowsMultipleSelection) {
        this.allowsMultipleSelection = allowsMultipleSelection;
    }

    public boolean allowsMultipleSelection() {
        return allowsMultipleSelection;
    }

    public void setCanChooseDirectories(boolean canChooseDirectories) {
        this.canChooseDirectories = canChooseDirectories;
    }

    public boolean canChooseDirectories() {
        return canChooseDirectories;
    }

    public void setCanChooseFiles(boolean canChooseFiles) {
        this.canChooseFiles = canChooseFiles;
    }

    public boolean canChooseFiles() {
        return canChooseFiles;
    }

    public String filename() {
        return filename;
    }

    public void beginSheetForDirectory(String path, String name, NSArray fileTypes, NSWindow docWindow,
            Object modalDelegate, NSSelector didEndSelector, Object contextInfo) {
        this.directory = path;
        this.name = name;
        this.fileTypes = fileTypes;
        this.docWindow = docWindow;
        this.modalDelegate = modalDelegate;
        this.didEndSelector = didEndSelector;
        this.contextInfo = contextInfo;
        NSApplication.sharedApplication().beginSheet(this, docWindow, modalDelegate, didEndSelector, contextInfo);
    }
}
