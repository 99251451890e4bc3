/*
 * An Intent that sends any target class implementing Secure to LoginActivity instead, and stores
 * the requested class name as a string extra under DESTINATION_CLASS_DATA_KEY. Each constructor
 * and setter that takes a class or class name swaps the target through getProperClass and records
 * the original. A destination such as a SecureActivity subclass therefore becomes LoginActivity
 * plus that subclass's name. getComponent applies a second redirect, which depends on login state,
 * when the component is read.
 */
package edu.byu.suite.security;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import edu.byu.suite.common.util.ClassUtil;

public class SecureIntent extends Intent {

    /**
     * Extra key whose value is the fully qualified name of the class originally asked for.
     */
    public static final String DESTINATION_CLASS_DATA_KEY = "edu.byu.suite.security.SecureIntent:destinationClass";

    public SecureIntent(Context packageContext, Class<?> cls) {
        super(packageContext, getProperClass(cls));
        addDestinationExtra(cls);
    }

    /**
     * Copies another intent as it is: no class is rewritten and no destination extra is added, as
     * with the action-only constructors below.
     */
    public SecureIntent(Intent o) {
        super(o);
    }

    public SecureIntent(String action, Uri uri, Context packageContext, Class<?> cls) {
        super(action, uri, packageContext, getProperClass(cls));
        addDestinationExtra(cls);
    }

    public SecureIntent(String action, Uri uri) {
        super(action, uri);
    }

    public SecureIntent(String action) {
        super(action);
    }

    public SecureIntent() {
        super();
    }

    @Override
    public Intent setClass(Context packageContext, Class<?> cls) {
        Intent result = super.setClass(packageContext, getProperClass(cls));
        addDestinationExtra(cls);
        return result;
    }

    @Override
    public Intent setClassName(Context packageContext, String className) {
        addDestinationExtra(className);
        // The name is resolved to a Class through ClassUtil so Secure can be checked, then
        // replaced by LoginActivity's name if it matches.
        return super.setClassName(packageContext, getProperClassName(packageContext, className));
    }

    @Override
    public Intent setClassName(String packageName, String className) {
        addDestinationExtra(className);
        return super.setClassName(packageName, getProperClassName(packageName, className));
    }

    @Override
    public Intent setComponent(ComponentName component) {
        ComponentName toSet;

        String pack = component.getPackageName();
        String className = component.getClassName();
        addDestinationExtra(className);
        // The package is kept and only the class name is redirected; the extra records the class
        // name from the given component.
        toSet = new ComponentName(pack, getProperClassName(pack, className));

        return super.setComponent(toSet);
    }

    private static Class<?> getProperClass(Class<?> cls) {
        Class<?> retVal;
        // Any subtype of Secure matches, so a SecureListActivity subclass maps to LoginActivity,
        // while other classes pass through unchanged.
        if (Secure.class.isAssignableFrom(cls)) {
            retVal = LoginActivity.class;
        } else {
            retVal = cls;
        }

        return retVal;
    }

    private static String getProperClassName(String pack, String className) {
        return getProperClass(ClassUtil.getClass(pack, className)).getName();
    }

    private static String getProperClassName(Context context, String className) {
        return getProperClass(ClassUtil.getClass(context, className)).getName();
    }

    private void addDestinationExtra(String cls) {
        putExtra(DESTINATION_CLASS_DATA_KEY, cls);
    }

    private void addDestinationExtra(Class<?> cls) {
        putExtra(DESTINATION_CLASS_DATA_KEY, cls.getName());
    }

    @Override
    public ComponentName getComponent() {
        ComponentName component = super.getComponent();
        // An implicit intent has no component to resolve; it is left to the framework.
        if (component == null) {
            return null;
        }
        Class<?> activityClass;
        try {
            // The class must be loadable by name, or reading the component fails with
            // IllegalStateException.
            activityClass = Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Unable to load activity class", e);
        }
        // This redirect happens only when the target is Secure and no unexpired ticket exists; in
        // that case reading the component also overwrites the destination extra.
        if (Secure.class.isAssignableFrom(activityClass) && !SecurityContext.isLoggedIn()) {
            putExtra(DESTINATION_CLASS_DATA_KEY, component.getClassName());
            component = new ComponentName("edu.byu.suite", LoginActivity.class.getName());
        }

        return component;
    }

    @Override
    public String toString() {
        return "Secure" + super.toString();
    }
}
