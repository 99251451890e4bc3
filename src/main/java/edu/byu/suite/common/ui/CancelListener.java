package edu.byu.suite.common.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

/**
 * <p>Dismisses the calling Activity on click. This also triggers a small Toast to be shown.</p>
 * <p>This class is never meant to be instantiated on its own. Subclasses should be created for
 * specific uses of the cancel button, such as cancelling filling out a form, choosing not to start
 * a particular activity, etc.</p>
 */
public class CancelListener extends FinishListener implements View.OnClickListener {
    private final Activity activity;
    private final String message;

    /**
     * <p>Creates a CancelListener with the calling activity, and a message to be displayed in a
     * toast. This listener should never be instantiated on its own, but should have a subclass
     * created and then be instantiated.</p>
     * <p>
     * For example, a cancel listener in the SUITEInfo application would be
     * <pre>
     * class SuiteInfoCancelListener extends CancelListener {
     *     public SuiteInfoCancelListener(Activity activity) {
     *         super(activity, "This message is for testing");
     *     }
     * }
     * </pre>
     * And creating the button to work on a ErrorReportingActivity:
     * <pre>
     * View cancel = (ImageView) findViewById(R.id.menu);
     * cancel.setOnClickListener(new SuiteInfoCancelListener(this));
     * </pre>
     * Also this button will work on any other Activity as shown below.
     * <pre>
     * View cancel = (ImageView) findViewById(R.id.alert);
     * cancel.setOnClickListener(new SuiteInfoCancelListener(this));
     * </pre>
     *
     * @param activity  the Activity to dismiss upon click
     * @param message   the message to be displayed in a Toast
     *
     */
    public CancelListener(Activity activity, String message) {
        // FinishListener holds its own reference for finish(); this class keeps a second reference
        // only for the Toast.
        super(activity);
        this.activity = activity;
        this.message = message;
    }

    /**
     * <p>Displays a Toast with the specified message and calls the FinishListener.onClick() method,
     * which finishes the Activity.</p>
     */
    @Override
    public void onClick(View v) {
        // The finally block makes sure the Activity is finished even if building or showing the
        // Toast throws.
        try {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } finally {
            super.onClick(v);
        }
    }
}
