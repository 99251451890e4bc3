/*
 * Loads a class by name; a name starting with a dot is prefixed with the package, so ".Foo" under
 * "a.b" loads "a.b.Foo", and a missing class becomes a RuntimeException.
 */
package edu.byu.suite.common.util;

import android.content.Context;

public final class ClassUtil {
    private ClassUtil() {

    }

    public static Class<?> getClass(String packageName, String className) {
        if (className.startsWith(".")) {
            className = packageName + className;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Unable to get class " + className, e);
        }
    }

    public static Class<?> getClass(Context context, String className) {
        return getClass(context.getPackageName(), className);
    }
}
