package edu.byu.suite.common.ui.loading;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import edu.byu.suite.R;

public class LoadingActivity extends Activity {
    public static final String LOADING_MESSAGE_KEY = "edu.byu.suite.common.ui.loading:loading-dialog-message";
    public static final String LOADING_TITLE_KEY = "edu.byu.suite.common.ui.loading:loading-dialog-title";

    private final LoadingDelegate loadingDelegate = new LoadingDelegate(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before any content is set, so subclasses must
        // call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    }

    public void forceHideLoading() {
        loadingDelegate.forceHideLoading();
    }

    public boolean hideLoading(int id) {
        return loadingDelegate.hideLoading(id);
    }

    /**
     * Keep the returned id and pass it to hideLoading.
     */
    public int showLoading(LoadingDuration howLong) {
        return loadingDelegate.showLoading(howLong);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Other ids go to the platform's one-argument form: its two-argument form would call the
        // final one-argument form below, which calls back here.
        return id == R.id.basic_progress_dialog
               ? loadingDelegate.createLoadingDialog(args)
               : super.onCreateDialog(id);
    }

    @Override
    protected final Dialog onCreateDialog(int id) {
        // The one-argument form is final and sends null args, so the default title and message are
        // used.
        return onCreateDialog(id, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A LONG load still open gets back the dialog that onPause removed.
        loadingDelegate.reshowLongLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the dialog on pause makes it get rebuilt fresh the next time it is shown.
        removeDialog(R.id.basic_progress_dialog);
    }
}
