/*
 * Guards that fail fast with an IllegalStateException when an intent, or the intent that started
 * an activity, lacks a required extra; the message names the key, and the activity form also names
 * the activity's local class name.
 */
package edu.byu.suite.common.util;

import android.app.Activity;
import android.content.Intent;

public abstract class ActivityUtil {
    private ActivityUtil() {

    }

    public static void assertHasExtra(Intent intent, String intentExtraKey) {
        if (!(intent.hasExtra(intentExtraKey))) {
            throw new IllegalStateException(
                    String.format("Intent must contain extra '%s'",
                            intentExtraKey));
        }
    }

    public static void assertStartedWithExtra(Activity activity, String intentExtraKey) {
        if (!(activity.getIntent().hasExtra(intentExtraKey))) {
            throw new IllegalStateException(
                    String.format("Starting intent for activity %s must contain extra '%s'",
                            activity.getLocalClassName(), intentExtraKey));
        }
    }
}
