// Stand-in for Cocoa's NSUserDefaults (com.apple.cocoa.foundation), which no machine here has:
// per-user values kept in a file under ~/Library/Preferences, written on every change.
package com.apple.cocoa.foundation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class NSUserDefaults extends NSObject {
    private static NSUserDefaults standard;

    private final String home;
    private final File file;
    private HashMap values = new HashMap();

    private NSUserDefaults(String home) {
        this.home = home;
        this.file = new File(home + "/Library/Preferences/"
                + NSBundle.mainBundle().bundleIdentifier() + ".defaults");
        load();
    }

    public static synchronized NSUserDefaults standardUserDefaults() {
        String home = System.getProperty("user.home");
        if (standard == null || !standard.home.equals(home)) {
            standard = new NSUserDefaults(home);
        }
        return standard;
    }

    public synchronized Object objectForKey(String key) {
        return values.get(key);
    }

    public synchronized void setObjectForKey(Object value, String key) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        save();
    }

    public synchronized boolean booleanForKey(String key) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            return value.equals("YES") || value.equals("true");
        }
        return false;
    }

    public synchronized void setBooleanForKey(boolean value, String key) {
        setObjectForKey(Boolean.valueOf(value), key);
    }

    private void load() {
        if (!file.isFile()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Object read = in.readObject();
            if (read instanceof Map) {
                values = new HashMap((Map) read);
            }
        } catch (IOException | ClassNotFoundException e) {
            values = new HashMap();
        }
    }

    /**
     * Writes the whole map with Java serialization at each change, where Cocoa keeps a property
     * list with a .plist ending and saves changes in batches rather than on every set.
     */
    private boolean save() {
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
