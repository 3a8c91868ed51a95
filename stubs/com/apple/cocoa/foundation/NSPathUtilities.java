// Stand-in for Cocoa's NSPathUtilities (com.apple.cocoa.foundation), which no machine here has:
// expands a leading "~" to the user's home folder.
package com.apple.cocoa.foundation;

public class NSPathUtilities extends NSObject {
    public static String stringByExpandingTildeInPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.equals("~") || path.startsWith("~/")) {
            return System.getProperty("user.home") + path.substring(1);
        }
        return path;
    }
}
