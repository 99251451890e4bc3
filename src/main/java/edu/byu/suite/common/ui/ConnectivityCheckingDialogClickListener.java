package edu.byu.suite.common.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import edu.byu.suite.common.util.ConnectivityUtil;

/**
 * <p>A base for any DialogInterface.OnClickListeners that need to alter their operation if not
 * connectivity is available.</p>
 *
 * <p>This is useful anywhere where you absolutely need connectivity to be present in order to
 * function. The onClick(DialogInterface, int) method is final, but there are two methods that need
 * to be defined, onConnected(DialogInterface, int) and onNoConnectivity(DialogInterface, int). These
 * are both methods that would normally appear in an OnClickListener. This ensures that child classes
 * get code execution that responds both to the connected and disconnected event.</p>
 *
 * <p>The dialog passed to onClick must be a {@link Dialog}, otherwise an
 * IllegalArgumentException is thrown.</p>
 *
 * <p>Basic Usage is as follows:</p>
 *
 * <pre>
 * class LogoutListener extends ConnectivityCheckingDialogClickListener {
 *     private final Activity activity;
 *
 *     public LogoutListener(Activity activity) {
 *          this.activity = activity;
 *     }
 *
 *     public void onConnected(DialogInterface dialog, int button) {
 *          activity.finish();
 *     }
 *
 *     public void onNoConnectivity(DialogInterface dialog, int button) {
 *          Log.w(this.getClass().getName(), "This should not be completely ignored, but is as an example");
 *     }
 * }
 * </pre>
 *
 * <p>The listener is then attached to a dialog button:</p>
 *
 * <pre>
 * new AlertDialog.Builder(this)
 *         .setPositiveButton("Logout", new LogoutListener(this))
 *         .create();
 * </pre>
 *
 * <p>This class can then be extended further for more localized features, such as a more specific
 * logout listener.</p>
 *
 * <pre>
 * class AlertCancelListener extends LogoutListener {
 *
 *     public AlertCancelListener(Activity activity) {
 *          super(activity);
 *     }
 *
 *     {@literal @}Override
 *     public void onNoConnectivity(DialogInterface dialog, int button) {
 *          if (button == DialogInterface.BUTTON_POSITIVE) { // if they click yes to logout
 *              super.onNoConnectivity(dialog, button);
 *          } else {
 *              Toast.makeText(((Dialog) dialog).getContext(), "No Connectivity. Alert Not Logged Out", Toast.LENGTH_SHORT).show();
 *          }
 *     }
 * }
 * </pre>
 */
public abstract class ConnectivityCheckingDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int button) {
        // DialogInterface has no context, so one is taken from Dialog. Any other DialogInterface
        // implementation fails here before either callback runs.
        if (!(dialog instanceof Dialog)) {
            throw new IllegalArgumentException("Dialog being used does not have a context");
        }

        // Exactly one of the two callbacks runs per click, and it receives the original button
        // value unchanged.
        if (ConnectivityUtil.isConnected(((Dialog)dialog).getContext())) {
            onConnected(dialog, button);
        } else {
            onNoConnectivity(dialog, button);
        }
    }

    /**
     * Method call that is executed when the onClick(DialogInterface, button) method is called and
     * there is a connection available. This method is where the body of code that would normally go
     * in onClick() goes.
     *
     * @param dialog    the dialog that was clicked
     * @param button    the button that was clicked (see DialogInterface.BUTTON_POSITIVE and similar
     *                  fields for buttons)
     */
    protected abstract void onConnected(DialogInterface dialog, int button);

    /**
     * Method call that is executed when the onClick(DialogInterface, button) method is called and
     * there is no connection available.
     *
     * @param dialog    the dialog that was clicked
     * @param button    the button that was clicked (see DialogInterface.BUTTON_POSITIVE and similar
     *                  fields for buttons)
     */
    protected abstract void onNoConnectivity(DialogInterface dialog, int button);
}
