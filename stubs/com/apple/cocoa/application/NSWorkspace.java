// Stand-in for Cocoa's NSWorkspace (com.apple.cocoa.application), which no machine here has:
// opens nothing; openedURLs() and openedFiles() are the stand-in's record of what it was asked to open.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSObject;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NSWorkspace extends NSObject {
    private static final NSWorkspace sharedWorkspace = new NSWorkspace();

    private final List openedURLs = new ArrayList();
    private final List openedFiles = new ArrayList();

    public static NSWorkspace sharedWorkspace() {
        return sharedWorkspace;
    }

    public synchronized boolean openURL(URL url) {
        openedURLs.add(url);
        return true;
    }

    public synchronized boolean openFile(String path) {
        openedFiles.add(path);
        return path != null && new File(path).exists();
    }

    public synchronized List openedURLs() {
        return new ArrayList(openedURLs);
    }

    public synchronized List openedFiles() {
        return new ArrayList(openedFiles);
    }
}
