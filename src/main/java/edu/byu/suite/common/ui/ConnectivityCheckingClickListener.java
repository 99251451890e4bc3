package edu.byu.suite.common.ui;

import android.view.View;

import edu.byu.suite.common.util.ConnectivityUtil;

/**
 * <p>A base for any OnClickListeners that need to alter their operation if not connectivity is
 * available.</p>
 *
 * <p>This is useful anywhere where you absolutely need connectivity to be present in order to
 * function. The onClick(View) method is final, but there are two methods that need to be defined,
 * onConnected(View) and onNoConnectivity(View). These are both methods that would normally appear in
 * an OnClickListener. This ensures that child classes get code execution that responds both to the
 * connected and disconnected event.</p>
 *
 * <p>Basic Usage is as follows:</p>
 *
 * <pre>
 * class CancelListener extends ConnectivityCheckingClickListener {
 *     private final Activity activity;
 *
 *     public CancelListener(Activity activity) {
 *          this.activity = activity;
 *     }
 *
 *     public void onConnected(View v) {
 *          activity.finish();
 *     }
 *
 *     public void onNoConnectivity(View v) {
 *          Log.w(this.getClass().getName(), "This should not be completely ignored, but is as an example");
 *     }
 * }
 * </pre>
 *
 * <p>Now in an activity called pictureActivity, we want to cancel if we don't have connectivity.
 * This also prompts us for connectivity elsewhere, but we will ignore that for the example</p>
 *
 * <pre>
 * ImageView cancelPicture = (ImageView)findViewById(R.id.cancel_picture);
 * cancelPicture.setOnClickListener(new CancelListener(this));
 * </pre>
 *
 * <p>This class can then be extended further for more localized features, such as a more specific
 * cancel listener. For example, an alert view could be cancelled but toast why it was done.</p>
 *
 * <pre>
 * class AlertCancelListener extends CancelListener {
 *
 *     public AlertCancelListener(Activity activity) {
 *          super(activity);
 *     }
 *
 *     {@literal @}Override
 *     public void onNoConnectivity(View v) {
 *          super.onNoConnectivity(v);
 *          Toast.makeText(v.getContext(), "No Connectivity. Alert Not Cancelled", Toast.LENGTH_SHORT).show();
 *     }
 * }
 * </pre>
 */
public abstract class ConnectivityCheckingClickListener implements View.OnClickListener {
    /**
     * The method is final, so every subclass goes through the connectivity check. Connectivity is
     * read at click time, not when the listener is created.
     */
    @Override
    public final void onClick(View v) {
        // The context comes from the clicked view, so the listener needs no Activity reference of
        // its own.
        if (ConnectivityUtil.isConnected(v.getContext())) {
            onConnected(v);
        } else {
            onNoConnectivity(v);
        }
    }

    /**
     * Method call that is executed when the onClick(View) method is called and there is a
     * connection available. This method is where the body of code that would normally go in
     * onClick() goes.
     *
     * @param v     the view the listener is called on
     */
    protected abstract void onConnected(View v);

    /**
     * Method call that is executed when the onClick(View) method is called and there is no
     * connection available.
     *
     * @param v     the view the listener is called on
     */
    protected abstract void onNoConnectivity(View v);
}
