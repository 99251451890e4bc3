package edu.byu.suite.common.ui.loading;

/**
 * Implemented by whatever can close a loading dialog.
 */
public interface LoadDialogCloser {
    /**
     * Closes the loading dialog.
     */
    void closeLoadingDialog();
}
