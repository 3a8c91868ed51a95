// Stand-in for Cocoa's NSBundle (com.apple.cocoa.foundation), which no machine here has:
// finds resources through the class loader.
package com.apple.cocoa.foundation;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public class NSBundle extends NSObject {
    private static final NSBundle mainBundle = new NSBundle();

    public static NSBundle mainBundle() {
        return mainBundle;
    }

    public String pathForResource(String name, String type) {
        String resource = (type == null || type.length() == 0) ? name : name + "." + type;
        URL url = null;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            url = loader.getResource(resource);
        }
        if (url == null && NSBundle.class.getClassLoader() != null) {
            url = NSBundle.class.getClassLoader().getResource(resource);
        }
        if (url == null || !"file".equals(url.getProtocol())) {
            return null;
        }
        try {
            return new File(url.toURI()).getAbsolutePath();
        } catch (URISyntaxException e) {
            return new File(url.getPath()).getAbsolutePath();
        }
    }

    /**
     * Gives a fixed identifier in this stub, where Cocoa reads it from the bundle's Info.plist and
     * gives null when that has none.
     */
    public String bundleIdentifier() {
        return "com.evberia.MacPokerPro";
    }
}
