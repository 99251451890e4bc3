/*
 * Tracks the open loading requests of one activity and drives two indicators: SHORT ids switch on
 * the window's indeterminate progress, and LONG ids show a ProgressDialog under LOADING_DIALOG_ID.
 * showLoading returns an id that the caller later passes to hideLoading. Each indicator stays up
 * until every id of its kind is hidden or forceHideLoading clears them all. The owning activity
 * must request the progress window feature and route onCreateDialog for this id to
 * createLoadingDialog; the id sets and the dialog field are changed under LOCK.
 */
package edu.byu.suite.common.ui.loading;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import edu.byu.suite.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class LoadingDelegate {
    /**
     * showLongLoading and reshowLongLoading call showDialog without a Bundle, so the title and
     * message keys below take effect only when the activity itself shows this id with args.
     */
    public static final int LOADING_DIALOG_ID = R.id.basic_progress_dialog;

    public static final String LOADING_MESSAGE_KEY = "edu.byu.suite.common.ui.loading:loading-dialog-message";
    public static final String LOADING_TITLE_KEY = "edu.byu.suite.common.ui.loading:loading-dialog-title";
    private static final String DEFAULT_LOADING_TITLE = "Please Wait";
    private static final String DEFAULT_LOADING_MESSAGE = "Loading";

    private final Object LOCK = new Object();
    private final Set<Integer> SHORT_IDS = Collections.synchronizedSet(new HashSet<Integer>());
    private final Set<Integer> LONG_IDS = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Ids start at 0 and rise by one per call across both durations, so no id is ever in both
     * sets.
     */
    private final AtomicInteger loadingCallIds = new AtomicInteger(0);
    private final Activity activity;

    /**
     * Assigned only in createLoadingDialog; the other methods read it to tell whether the dialog
     * is currently on screen.
     */
    private ProgressDialog loadingDialog;

    public LoadingDelegate(Activity activity) {
        this.activity = activity;
    }

    public int showLoading(LoadingDuration howLong) {
        // A null howLong throws NullPointerException at the switch, after an id has already been
        // taken.
        int id = loadingCallIds.getAndIncrement();
        switch (howLong) {
            case SHORT:
                showShortLoading(id);
                break;
            case LONG:
                showLongLoading(id);
                break;
            default:
                break;
        }
        return id;
    }

    public void forceHideLoading() {
        synchronized (LOCK) {
            SHORT_IDS.clear();
            LONG_IDS.clear();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                // dismissDialog keeps the dialog registered with the activity so a later
                // showDialog can reuse it; it is called only while the dialog is showing.
                activity.dismissDialog(LOADING_DIALOG_ID);
            }
            activity.setProgressBarIndeterminateVisibility(false);
        }
    }

    public boolean isMyLoadingDialog(int dialogId) {
        return dialogId == LOADING_DIALOG_ID;
    }

    public boolean hideLoading(int id) {
        synchronized (LOCK) {
            boolean result = false;
            // Example: with LONG ids 3 and 4 open, hideLoading(3) leaves {4}, returns false and
            // keeps the dialog up; hideLoading(4) empties the set, returns true and dismisses the
            // dialog. An id found in neither set returns false.
            if (LONG_IDS.remove(id)) {
                result = LONG_IDS.isEmpty();
                // After a pause has removed the dialog, the last LONG id still returns true even
                // though nothing is dismissed.
                boolean noLongDialogShowing = loadingDialog == null || !loadingDialog.isShowing();
                if (result && !noLongDialogShowing) {
                    activity.dismissDialog(LOADING_DIALOG_ID);
                }
            } else if (SHORT_IDS.remove(id) && SHORT_IDS.isEmpty()) {
                activity.setProgressBarIndeterminateVisibility(false);
                result = true;
            }
            return result;
        }
    }

    /**
     * Shows the dialog again while a LONG id is open and it is not showing, as after the activity
     * removed it on pause.
     */
    public void reshowLongLoading() {
        synchronized (LOCK) {
            if (!LONG_IDS.isEmpty() && (loadingDialog == null || !loadingDialog.isShowing())) {
                activity.showDialog(LOADING_DIALOG_ID);
            }
        }
    }

    private void showShortLoading(int id) {
        synchronized (LOCK) {
            // Only the first open SHORT id turns the indicator on; later ids just join the set, so
            // overlapping loads share one indicator.
            if (SHORT_IDS.isEmpty()) {
                activity.setProgressBarIndeterminateVisibility(true);
            }
            SHORT_IDS.add(id);
        }
    }

    private void showLongLoading(int id) {
        synchronized (LOCK) {
            // Likewise, only the first open LONG id asks the activity to show the dialog.
            if (LONG_IDS.isEmpty()) {
                activity.showDialog(LOADING_DIALOG_ID);
            }
            LONG_IDS.add(id);
        }
    }

    public Dialog createLoadingDialog(Bundle args) {
        // While a dialog is showing it is returned unchanged, keeping its title and message.
        // Otherwise a new one is built, with its title and message read from args and the defaults
        // used when args is null or lacks a key.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setTitle(args != null && args.containsKey(LOADING_TITLE_KEY)
                      ? args.getString(LOADING_TITLE_KEY)
                      : DEFAULT_LOADING_TITLE);
            loadingDialog.setMessage(args != null && args.containsKey(LOADING_MESSAGE_KEY)
                      ? args.getString(LOADING_MESSAGE_KEY)
                      : DEFAULT_LOADING_MESSAGE);
            loadingDialog.setIndeterminate(true);
            // An activity that implements LoadingDialogPreparator gets to adjust each newly built
            // dialog; a reused dialog skips this step.
            if (activity instanceof LoadingDialogPreparator) {
                ((LoadingDialogPreparator) activity).onPrepareLoadingDialog(loadingDialog, args);
            }
        }
        return loadingDialog;
    }
}
