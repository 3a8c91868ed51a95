// Stand-in for Cocoa's NSImage (com.apple.cocoa.application), which no machine here has:
// remembers where its picture is; loads and draws nothing.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSObject;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NSImage extends NSObject {
    private static final Map named = new HashMap();

    private final String path;
    private boolean isNamed;

    public NSImage(String path, boolean byReference) {
        this.path = path;
    }

    /**
     * Any name gives a valid image here, unlike Cocoa, which returns null when no image of that
     * name exists.
     */
    public static synchronized NSImage imageNamed(String name) {
        NSImage image = (NSImage) named.get(name);
        if (image == null) {
            image = new NSImage(null, true);
            image.isNamed = true;
            named.put(name, image);
        }
        return image;
    }

    public boolean isValid() {
        if (isNamed) {
            return true;
        }
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead();
    }
}
