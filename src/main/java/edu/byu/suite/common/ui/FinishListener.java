/*
 * A click listener that finishes the Activity given at construction; CancelListener builds on it
 * and calls this onClick after showing its toast.
 */
package edu.byu.suite.common.ui;

import android.app.Activity;
import android.view.View;

/**
 * Simple wrapper for Activity.finish().
 */
public class FinishListener implements View.OnClickListener {
    private final Activity activity;

    public FinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
