// Stand-in for Cocoa's NSNotificationCenter (com.apple.cocoa.foundation), which no machine here has:
// delivers posted notifications synchronously to matching observers.
package com.apple.cocoa.foundation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NSNotificationCenter extends NSObject {
    private static final NSNotificationCenter defaultCenter = new NSNotificationCenter();

    private final List observers = new ArrayList();

    private static class Observer {
        final Object observer;
        final NSSelector selector;
        final String name;
        final Object object;

        Observer(Object observer, NSSelector selector, String name, Object object) {
            this.observer = observer;
            this.selector = selector;
            this.name = name;
            this.object = object;
        }
    }

    public static NSNotificationCenter defaultCenter() {
        return defaultCenter;
    }

    public synchronized void addObserver(Object observer, NSSelector selector, String name, Object object) {
        observers.add(new Observer(observer, selector, name, object));
    }

    public void postNotification(NSNotification n) {
        List copy;
        synchronized (this) {
            copy = new ArrayList(observers);
        }
        for (Iterator i = copy.iterator(); i.hasNext();) {
            Observer o = (Observer) i.next();
            boolean nameMatches = o.name == null || o.name.equals(n.name());
            // Matches the sender with equals(), where Cocoa compares the object by identity, so
            // two equal but distinct objects match here and not in Cocoa.
            boolean objectMatches = o.object == null || o.object.equals(n.object());
            if (nameMatches && objectMatches) {
                o.selector.invoke(o.observer, n);
            }
        }
    }

    public void postNotification(String name, Object object, NSDictionary userInfo) {
        postNotification(new NSNotification(name, object, userInfo));
    }
}
