// Stand-in for Cocoa's NSNotification (com.apple.cocoa.foundation), which no machine here has:
// a name, an object and optional user info.
package com.apple.cocoa.foundation;

public class NSNotification extends NSObject {
    private final String name;
    private final Object object;
    private final NSDictionary userInfo;

    public NSNotification(String name, Object object) {
        this(name, object, null);
    }

    public NSNotification(String name, Object object, NSDictionary userInfo) {
        this.name = name;
        this.object = object;
        this.userInfo = userInfo;
    }

    public String name() {
        return name;
    }

    public Object object() {
        return object;
    }

    public NSDictionary userInfo() {
        return userInfo;
    }
}
