package edu.byu.suite.common.ui.loading;

import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Implemented by an Activity that customizes the loading dialog; LoadingDelegate checks for it
 * with instanceof.
 */
public interface LoadingDialogPreparator {
    /**
     * This method provides the parent activity with the loading dialog before it is shown.
     *
     * @param loadingDialog   loading dialog that will be shown on screen
     * @param args  provided if using the showDialog(int, args) method
     */
    void onPrepareLoadingDialog(ProgressDialog loadingDialog, Bundle args);
}
