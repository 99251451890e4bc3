/*
 * Collects a device's details in a form and registers the device for the logged-in user once the
 * user accepts the terms of use. The registration type arrives as an intent extra. For this
 * device, the form shrinks to a name and a prefilled, locked wireless MAC; for another device, it
 * shows the type spinner, the Windows check and both MAC fields. When connected, pressing register
 * formats both MAC fields, fetches the terms in a background task and shows them in a dialog;
 * accepting starts the registration task built from the form. currentTask holds whichever task ran
 * last, and success flags the device list dirty and closes the screen.
 */
package edu.byu.suite.apps.deviceregistration;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import edu.byu.suite.R;
import edu.byu.suite.apps.deviceregistration.service.Device;
import edu.byu.suite.apps.deviceregistration.service.UnableToRegisterException;
import edu.byu.suite.apps.deviceregistration.tasks.GetTermsOfUseTask;
import edu.byu.suite.apps.deviceregistration.tasks.RegisterDeviceTask;
import edu.byu.suite.common.ui.ConnectivityCheckingClickListener;
import edu.byu.suite.common.ui.SpinnerHelper;
import edu.byu.suite.common.ui.loading.LoadingActivity;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ConnectivityUtil;
import edu.byu.suite.security.IdentityDetails;

public class RegisterDeviceActivity extends LoadingActivity {
	/**
	 * Extra key, prefixed with the class name, under which RegisterDeviceIntent stores the
	 * RegistrationType.
	 */
	public static final String REGISTRATION_TYPE_KEY = RegisterDeviceActivity.class.getName() + ":registrationType";

	/**
	 * Bundle key that carries the fetched terms text from showTerms to onCreateDialog.
	 */
	private static final String DIALOG_TERMS_TEXT_KEY = "terms";
	private static final int TERMS_DIALOG = 2;

	private EditText nameField;
	private Spinner typeSpinner;
	private CheckBox windowsCheck;
	private EditText wiredMacField;
	private EditText wirelessMacField;

	private RegistrationType registrationType;
	private AsyncTask<?, ?, ?> currentTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_registration_register);

		registrationType = extractDeviceType(getIntent());
		prepareForm(registrationType);
	}

	private void prepareForm(RegistrationType registrationType) {
		nameField = (EditText) findViewById(R.id.device_registration_register_name);
		typeSpinner = (Spinner) findViewById(R.id.device_registration_register_device_type);
		windowsCheck = (CheckBox) findViewById(R.id.device_registration_register_is_windows);
		wiredMacField = (EditText) findViewById(R.id.device_registration_register_mac);
		wirelessMacField = (EditText) findViewById(R.id.device_registration_register_wireless_mac);

		// For this device, the controls that only apply to another device are hidden, the wireless
		// MAC field is locked, and the name defaults to the device model.
		if (registrationType == RegistrationType.THIS_DEVICE) {
			hide(R.id.device_registration_register_device_type, R.id.device_registration_register_device_type_label, R.id.device_registration_register_device_type_divider,
				R.id.device_registration_register_is_windows, R.id.device_registration_register_is_windows_divider, R.id.device_registration_register_mac,
				R.id.device_registration_register_mac_label, R.id.device_registration_register_mac_divider);
			wirelessMacField.setEnabled(false);
			nameField.setText(Build.MODEL);

			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			// The Wi-Fi MAC passes through formatMacAddress, which turns a null address into an
			// empty string.
			wirelessMacField.setText(formatMacAddress(info.getMacAddress()));
		} else {
			// Only the other-device form gets spinner choices; for this device the spinner has no
			// adapter.
			typeSpinner.setAdapter(SpinnerHelper.getFixedAdapter(this, R.array.device_registration_types));
		}

		final Button register = (Button) findViewById(R.id.device_registration_register_button);
		register.setOnClickListener(new ConnectivityCheckingClickListener() {
			@Override
			protected void onConnected(View v) {
				// Formats what the user typed before the terms are fetched, so the formatted
				// values are both shown and later read by buildDevice.
				wiredMacField.setText(formatMacAddress(wiredMacField.getText().toString()));
				wirelessMacField.setText(formatMacAddress(wirelessMacField.getText().toString()));
				showTerms();
			}

			@Override
			protected void onNoConnectivity(View v) {
				ConnectivityUtil.showNoConnectivityNotification(RegisterDeviceActivity.this);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		case TERMS_DIALOG:
			// args is the bundle that showTerms passes to showDialog, holding the terms text.
			dialog = createTermsDialog(args.getString(DIALOG_TERMS_TEXT_KEY));
			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	private Dialog createLoadingDialog() {
		return ProgressDialog.show(this, "Please Wait", "Processing", true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (currentTask != null) {
					currentTask.cancel(true);
				}
			}
		});
	}

	private void showTerms() {
		// The returned id is captured by the task's callbacks so that both success and
		// cancellation hide this indicator.
		final int loadingId = showLoading(LoadingDuration.LONG);
		currentTask = new GetTermsOfUseTask() {
			@Override
			protected void doOnPostExecute(String terms) {
				super.doOnPostExecute(terms);
				hideLoading(loadingId);
				Bundle b = new Bundle();
				b.putString(DIALOG_TERMS_TEXT_KEY, terms);
				Log.w("dummy", Thread.currentThread().toString());
				// The terms reach the dialog through the bundle rather than through a field.
				showDialog(TERMS_DIALOG, b);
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
				Toast.makeText(RegisterDeviceActivity.this, "Unable to load terms of use.\nPlease try again", Toast.LENGTH_LONG).show();
			}
		}.execute();
	}

	private Dialog createTermsDialog(String terms) {
		final Dialog d = new Dialog(this, R.style.Theme_Dialog);
		d.setContentView(R.layout.device_registration_view_terms);
		d.setTitle("Terms of Use");
		d.setCancelable(true);

		TextView text = (TextView) d.findViewById(R.id.device_registration_terms_text);
		text.setText(terms);

		Button yes = (Button) d.findViewById(R.id.device_registration_terms_yes);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registration starts only from the accept button; the decline button just closes
				// the dialog.
				termsAccepted();
				d.dismiss();
			}
		});

		Button no = (Button) d.findViewById(R.id.device_registration_terms_no);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		return d;
	}

	private void termsAccepted() {
		final int loadingId = showLoading(LoadingDuration.LONG);
		// Replaces currentTask; buildDevice reads the form at the moment of execution, after the
		// terms were accepted.
		currentTask = new RegisterDeviceTask() {
			@Override
			protected void onCancelled() {
				super.onCancelled();
				hideLoading(loadingId);
			}

			@Override
			protected void doOnPostExecute(Device result) {
				super.doOnPostExecute(result);
				hideLoading(loadingId);
				Toast.makeText(getApplicationContext(), "Your device has been registered.", Toast.LENGTH_LONG).show();
				// Marks the list stale so DeviceListActivity fetches it again on its next onStart,
				// then returns to the previous screen.
				DeviceListActivity.flagDirty();
				finish();
			}

			@Override
			protected void onError(Throwable error) {
				forceHideLoading();
				// A rejection that carries a message shows that message to the user; any other
				// failure is logged and gets a generic retry prompt.
				if (error instanceof UnableToRegisterException && error.getMessage() != null) {
					Toast.makeText(RegisterDeviceActivity.this, "Unable to register your device.\n" + error.getMessage(), Toast.LENGTH_LONG).show();
				} else {
					Log.e("ViewDeviceActivity", "Unable to register device", error);
					Toast.makeText(RegisterDeviceActivity.this, "Unable to register your device.\nPlease try again", Toast.LENGTH_LONG).show();
				}
			}
		}.execute(new RegisterDeviceTask.Params(buildDevice(), true));
	}

	private Device buildDevice() {
		// String.valueOf turns a null into the text "null" instead of throwing.
		String name = String.valueOf(nameField.getText());
		String type = String.valueOf(typeSpinner.getSelectedItem());
		// General access is detected by matching the spinner label to a string resource, ignoring
		// case.
		boolean isGeneralAccess = type.equalsIgnoreCase(getString(R.string.device_registration_type_general));
		boolean isWindows = windowsCheck.isChecked();
		String wiredMac = String.valueOf(wiredMacField.getText());
		String wirelessMac = String.valueOf(wirelessMacField.getText());

		// For this device, the spinner has no adapter and the other controls are hidden, so their
		// values are overridden: no general access, not Windows, and an empty wired MAC.
		if (registrationType == RegistrationType.THIS_DEVICE) {
			isGeneralAccess = false;
			isWindows = false;
			wiredMac = "";
		}

		Device d = new Device();
		d.setName(name);
		d.setGeneralAccessDevice(isGeneralAccess);
		d.setWindows(isWindows);
		d.setMacAddress(wiredMac);
		d.setWirelessMacAddress(wirelessMac);
		d.setActive(true);
		// The device is assigned to the net id of the logged-in person.
		d.setAssignedTo(IdentityDetails.getLoggedInPerson().getNetId());
		return d;
	}

	/**
	 * As an enum, each value is Serializable and so can travel as an intent extra; toString
	 * returns the label shown in DeviceListActivity's chooser.
	 */
	public enum RegistrationType {
		THIS_DEVICE("This Device"), ANOTHER_DEVICE("Another Device");

		private final String display;

		RegistrationType(String display) {
			this.display = display;
		}

		@Override
		public String toString() {
			return display;
		}
	}

	/**
	 * Sets each given view to GONE, so the hidden views also take no layout space.
	 */
	private void hide(int... ids) {
		for (int each : ids) {
			findViewById(each).setVisibility(View.GONE);
		}
	}

	/**
	 * Reads back the value that RegisterDeviceIntent stored under REGISTRATION_TYPE_KEY and casts
	 * it to RegistrationType.
	 */
	private RegistrationType extractDeviceType(Intent intent) {
		return (RegistrationType) intent.getSerializableExtra(REGISTRATION_TYPE_KEY);
	}

	/**
	 * Strips everything but hex digits and separates each pair of digits with a colon.
	 */
	private static String formatMacAddress(String base) {
		// A null address becomes an empty string rather than an exception.
		if (base == null) {
			return "";
		}
		// Uppercases first so that lowercase hex digits survive the filter; every other character,
		// separators included, is removed.
		StringBuilder sb = new StringBuilder(base.toUpperCase().replaceAll("[^0-9A-F]+?", ""));
		int len = sb.length();
		// Counts pairs rounding up, so a trailing odd digit forms its own group.
		final int pairCount = (len / 2) + (len % 2);

		// Two digits or fewer form at most one group, so no colon is inserted.
		if (len < 3) {
			return sb.toString();
		}
		for (int i = 0; i < pairCount - 1; i++) {
			// Each colon shifts later characters by one, so the i-th colon goes at 3i+2. Example:
			// "a1-b2-c3" becomes "A1B2C3", with length 6 and three pairs; colons go in at 2 and 5,
			// giving "A1:B2:C3". "ABCDE" becomes "AB:CD:E".
			sb.insert((i * 3) + 2, ":");
		}
		return sb.toString();
	}
}
