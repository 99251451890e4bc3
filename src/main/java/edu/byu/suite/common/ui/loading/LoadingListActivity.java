/*
 * A ListActivity that owns a LoadingDelegate and forwards showLoading, hideLoading and
 * forceHideLoading to it. It requests the indeterminate progress window feature that SHORT loads
 * toggle, and it routes creation of basic_progress_dialog to the delegate. The no-argument
 * showLoading starts a LONG load, so callers get the dialog by default and must pass the returned
 * id to hideLoading.
 */
package edu.byu.suite.common.ui.loading;

import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.Window;

import edu.byu.suite.R;

public class LoadingListActivity extends ListActivity {
    /**
     * These keys hold the same strings as LoadingDelegate's, so a Bundle built with either set of
     * constants is read the same way by createLoadingDialog.
     */
    public static final String LOADING_MESSAGE_KEY = "edu.byu.suite.common.ui.loading:loading-dialog-message";
    public static final String LOADING_TITLE_KEY = "edu.byu.suite.common.ui.loading:loading-dialog-title";

    private final LoadingDelegate loadingDelegate = new LoadingDelegate(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set; subclasses such as
        // FilterableListActivity call setContentView only after super.onCreate, so this order
        // holds.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    }

    public void forceHideLoading() {
        loadingDelegate.forceHideLoading();
    }

    public boolean hideLoading(int id) {
        return loadingDelegate.hideLoading(id);
    }

    public int showLoading() {
        return showLoading(LoadingDuration.LONG);
    }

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
        // This form passes null args, so the delegate uses its default title and message. Being
        // final, it sends every one-argument request through the overridable two-argument form.
        return onCreateDialog(id, null);
    }
}
