/*
 * Shows one registered device's details and lets the user renew or remove it. onCreate reads the
 * Device from the launching intent, fills the views through loadFromDevice, and wires both buttons
 * behind a connectivity check. Remove asks for confirmation in a managed dialog, then runs
 * RemoveDeviceTask and closes the screen. Renew fetches the terms of use and shows them in a
 * second managed dialog; if the user accepts, it runs RegisterDeviceTask and redraws from the
 * returned device. Both successful paths call DeviceListActivity.flagDirty, and every step works
 * from the shared device field.
 */
package edu.byu.suite.apps.deviceregistration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import edu.byu.suite.R;
import edu.byu.suite.apps.deviceregistration.service.Device;
import edu.byu.suite.apps.deviceregistration.service.UnableToRegisterException;
import edu.byu.suite.apps.deviceregistration.tasks.GetTermsOfUseTask;
import edu.byu.suite.apps.deviceregistration.tasks.RegisterDeviceTask;
import edu.byu.suite.apps.deviceregistration.tasks.RemoveDeviceTask;
import edu.byu.suite.common.ui.ConnectivityCheckingClickListener;
import edu.byu.suite.common.ui.loading.LoadingActivity;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ConnectivityUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class ViewDeviceActivity extends LoadingActivity {

    /**
     * Medium-length, locale-dependent date style used for both the registration and expiration
     * dates; it shows the date only, with no time.
     */
    private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);

    /**
     * Managed dialog ids handled in onCreateDialog; any other id goes to the superclass.
     */
    private static final int DIALOG_TERMS = 2;
    /**
     * Bundle key that carries the fetched terms text from renew into onCreateDialog.
     */
    private static final String DIALOG_TERMS_TEXT_KEY = "terms";
    private static final int DIALOG_CONFIRM_REMOVE = 3;

    /**
     * Device currently on screen; it is replaced only when a renewal returns a non-null device.
     */
    private Device device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_registration_view_device);
        device = ViewDeviceIntent.getDevice(getIntent());
        // With no device in the intent there is nothing to show, so the screen closes right away
        // and no button listeners are attached.
        if (device == null) {
            Toast.makeText(getApplicationContext(), "Unable to display device\nPlease try again.",
                    Toast.LENGTH_LONG).show();
            finish();
        } else {
            // Load the device
            loadFromDevice();
            // Setup renew and remove buttons
            Button renew = (Button) findViewById(R.id.device_registration_view_renew);
            Button remove = (Button) findViewById(R.id.device_registration_view_remove);
            // Both buttons run their action from onConnected; onNoConnectivity only shows the
            // shared no-connectivity notice and sends no request.
            renew.setOnClickListener(new ConnectivityCheckingClickListener() {
                @Override
                protected void onNoConnectivity(View v) {
                    ConnectivityUtil.showNoConnectivityNotification(ViewDeviceActivity.this);
                }

                @Override
                protected void onConnected(View v) {
                    renew();
                }
            });
            remove.setOnClickListener(new ConnectivityCheckingClickListener() {
                @Override
                protected void onNoConnectivity(View v) {
                    ConnectivityUtil.showNoConnectivityNotification(ViewDeviceActivity.this);
                }

                @Override
                protected void onConnected(View v) {
                    remove();
                }
            });
        }
    }

    /**
     * Load the data from the device into the views
     */
    private void loadFromDevice() {
        // Runs again after a renewal and overwrites every view, including the expiration text
        // style, so no value from the previous device remains.
        TextView name = (TextView) findViewById(R.id.device_registration_view_name);
        TextView registered = (TextView) findViewById(R.id.device_registration_view_date_registered);
        TextView expires = (TextView) findViewById(R.id.device_registration_view_expiration_date);
        TextView windows = (TextView) findViewById(R.id.device_registration_view_is_windows);
        TextView type = (TextView) findViewById(R.id.device_registration_view_device_type);
        TextView mac = (TextView) findViewById(R.id.device_registration_view_mac);
        TextView wirelessMac = (TextView) findViewById(R.id.device_registration_view_wireless_mac);
        TextView active = (TextView) findViewById(R.id.device_registration_view_active);

        name.setText(device.getName());
        // Both dates are formatted without a null check, so the device must carry them.
        registered.setText(DATE_FORMAT.format(device.getDateRegistered()));
        expires.setText(DATE_FORMAT.format(device.getExpirationDate()));

        // Set the expiration date color
        Calendar cal = Calendar.getInstance();
        // The cutoff is seven days ahead with the hour and minute zeroed; seconds and milliseconds
        // keep their current values. Example: at 15:20 on day D the cutoff is 00:00 on day D+7, so
        // an expiry at noon on D+6 shows red bold and one on D+8 keeps the normal style.
        cal.add(Calendar.DAY_OF_MONTH, 7);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        Date sevenDaysFromNow = cal.getTime();
        if (sevenDaysFromNow.after(device.getExpirationDate())) {
            expires.setTextAppearance(this, R.style.Theme_red_bold);
        } else {
            // This branch resets the style, which matters when a renewal moves the date past the
            // cutoff on a view already styled red.
            expires.setTextAppearance(this, R.style.Theme);
        }

        // getWindows and getGeneralAccessDevice return Boolean and are unboxed here; a device
        // rebuilt from a parcel always has both set.
        windows.setText(device.getWindows() ? "Yes" : "No");
        type.setText(device.getGeneralAccessDevice() ? "Desktop/Laptop" : "Other");
        // Null MAC addresses are shown as None.
        mac.setText(device.getMacAddress() != null ? device.getMacAddress() : "None");
        wirelessMac.setText(device.getWirelessMacAddress() != null ? device.getWirelessMacAddress()
                : "None");
        active.setText(device.getActive() ? "Yes" : "No");
    }

    /**
     * Only opens the confirmation; the request runs from the dialog's Yes button through doRemove.
     */
    private void remove() {
        showDialog(DIALOG_CONFIRM_REMOVE);
    }

    private void doRemove() {
        // The id lets the success and cancel paths hide just this indicator; the error path
        // force-hides instead.
        final int loadingId = showLoading(LoadingDuration.LONG);
        new RemoveDeviceTask() {
            @Override
            protected void doOnPostExecute(Void result) {
                super.doOnPostExecute(result);
                hideLoading(loadingId);
                DeviceListActivity.flagDirty();
                // The screen closes only after a successful removal; on error it stays open so the
                // user can try again.
                finish();
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                hideLoading(loadingId);
            }

            @Override
            protected void onError(Throwable error) {
                forceHideLoading();
                Log.e("ViewDeviceActivity", "Error while removing device", error);
                Toast.makeText(ViewDeviceActivity.this,
                        "An error occurred while removing the device.\nPlease try again",
                        Toast.LENGTH_LONG).show();
            }
        }.execute(device);
    }

    /**
     * The framework calls this the first time each id is shown and caches the dialog until
     * removeDialog, so args only matter for the build that creates it.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;

        switch (id) {
            case DIALOG_TERMS:
                // DIALOG_TERMS must be shown through showDialog(id, Bundle); args is read without
                // a null check.
                dialog = createTermsDialog(args.getString(DIALOG_TERMS_TEXT_KEY));
                break;
            case DIALOG_CONFIRM_REMOVE:
                dialog = createConfirmRemovalDialog();
                break;
            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }

        return dialog;
    }

    private Dialog createConfirmRemovalDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the back key does not close it; only Yes or No does.
        builder.setMessage("Are you sure you want to remove this device?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // dismissDialog keeps the managed instance cached for the next remove tap;
                        // the removal starts only after the dialog is closed.
                        dismissDialog(DIALOG_CONFIRM_REMOVE);
                        doRemove();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dismissDialog(DIALOG_CONFIRM_REMOVE);
                    }
                });
        return builder.create();
    }


    /**
     * Renewal always begins with the terms; registration runs only after the user accepts them in
     * the dialog.
     */
    private void renew() {
        final int loadingId = showLoading(LoadingDuration.LONG);
        new GetTermsOfUseTask() {
            @Override
            protected void doOnPostExecute(String terms) {
                super.doOnPostExecute(terms);
                hideLoading(loadingId);
                Bundle bundle = new Bundle();
                bundle.putString(DIALOG_TERMS_TEXT_KEY, terms);
                // Dropped first, so the dialog is built anew with these terms.
                removeDialog(DIALOG_TERMS);
                showDialog(DIALOG_TERMS, bundle);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                hideLoading(loadingId);
            }

            @Override
            protected void onError(Throwable error) {
                forceHideLoading();
                Log.e("ViewDeviceActivity", "Unable to load terms of use", error);
                Toast.makeText(ViewDeviceActivity.this, "Unable to load terms of use.\nPlease try again",
                        Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

    private Dialog createTermsDialog(String terms) {
        // A plain Dialog with a custom layout rather than an AlertDialog, so both buttons are
        // wired by hand.
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.device_registration_view_terms);
        dialog.setTitle("Terms of Use");
        // The back key or the No button cancels it; no cancel listener is set, so declining just
        // closes the dialog without a request.
        dialog.setCancelable(true);
        // Setup the terms text
        TextView text = (TextView) dialog.findViewById(R.id.device_registration_terms_text);
        text.setText(terms);
        // Setup yes button
        Button yes = (Button) dialog.findViewById(R.id.device_registration_terms_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration starts before the dialog closes; renew drops the cached instance
                // before the next show, so a later renewal still builds a fresh dialog.
                termsAccepted();
                dialog.dismiss();
            }
        });
        // Setup no button
        Button no = (Button) dialog.findViewById(R.id.device_registration_terms_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        return dialog;
    }

    /**
     * Renews the current device and keeps the loading indicator up until the task ends.
     */
    private void termsAccepted() {
        final int loadingId  = showLoading(LoadingDuration.LONG);
        new RegisterDeviceTask() {
            @Override
            protected void onCancelled() {
                super.onCancelled();
                hideLoading(loadingId);
            }

            @Override
            protected void doOnPostExecute(Device result) {
                super.doOnPostExecute(result);
                hideLoading(loadingId);
                // A null result keeps the current device, but the views are still redrawn and the
                // list is still flagged.
                if (result != null) {
                    device = result;
                }
                loadFromDevice();
                DeviceListActivity.flagDirty();
            }

            @Override
            protected void onError(Throwable error) {
                forceHideLoading();
                // An UnableToRegisterException with a message shows that message to the user; any
                // other error is logged and gets a generic text.
                if (error instanceof UnableToRegisterException && error.getMessage() != null) {
                    Toast.makeText(ViewDeviceActivity.this, "Unable to renew your device.\n" +
                            error.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Log.e("ViewDeviceActivity", "Unable to load terms of use", error);
                    Toast.makeText(ViewDeviceActivity.this, "Unable to renew your device.\nPlease " +
                            "try again", Toast.LENGTH_LONG).show();
                }
            }
        }.execute(new RegisterDeviceTask.Params(device, false));
    }
}
