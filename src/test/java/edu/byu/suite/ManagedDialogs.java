package edu.byu.suite;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric's Activity.showDialog(int, Bundle) drops the Bundle and calls onCreateDialog(int),
 * and its removeDialog leaves the dialog up; the app's managed dialogs read their args and are
 * removed on pause, so they run Android's own code here. Set for every
 * test in robolectric.properties.
 */
@Implements(Activity.class)
public class ManagedDialogs extends ShadowActivity {
    /**
     * The Activity this shadow stands for.
     */
    @RealObject
    private Activity real;

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        // @Direct runs Activity's own method, not this shadow's. Without it the call would come
        // back into this override.
        return reflector(Android.class, real).showDialog(id, args);
    }

    @Implementation
    protected void dismissDialog(int id) {
        reflector(Android.class, real).dismissDialog(id);
    }

    @Implementation
    protected void removeDialog(int id) {
        reflector(Android.class, real).removeDialog(id);
    }

    @ForType(Activity.class)
    interface Android {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);

        @Direct
        void removeDialog(int id);
    }
}
