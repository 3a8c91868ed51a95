// Stand-in for Cocoa's NSSelector (com.apple.cocoa.foundation), which no machine here has:
// a method name and parameter types, invoked on a target by reflection.
package com.apple.cocoa.foundation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NSSelector extends NSObject {
    private final String name;
    private final Class[] parameterTypes;

    public NSSelector(String name, Class[] parameterTypes) {
        this.name = name;
        this.parameterTypes = parameterTypes == null ? new Class[0] : (Class[]) parameterTypes.clone();
    }

    public String name() {
        return name;
    }

    public boolean implementedByClass(Class c) {
        if (c == null) {
            return false;
        }
        try {
            c.getMethod(name, parameterTypes);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Rethrows the method's own exception unwrapped and wraps lookup and access failures in
     * RuntimeException, where the Cocoa Java NSSelector declares them as checked exceptions for
     * the caller to catch.
     */
    public Object invoke(Object target, Object[] args) {
        try {
            Method m = target.getClass().getMethod(name, parameterTypes);
            try {
                m.setAccessible(true);
            } catch (RuntimeException e) {
                // not accessible from here; invoke reports it
            }
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public Object invoke(Object target, Object arg) {
        return invoke(target, new Object[] { arg });
    }
}
