/*
 * Shows the logged-in user's registered devices in a list and lets the user open a device or start
 * registering one. A background lookup task fetches the devices for the user's net id. The list
 * reloads on start when it is empty or when the static dirty flag is set, which other screens set
 * through flagDirty after a registration succeeds. While a lookup runs, a loading view replaces
 * the loaded view, and the results replace the adapter's contents. Registration begins with a
 * dialog offering each registration type, and the choice is passed on in the intent that opens the
 * register screen.
 */
package edu.byu.suite.apps.deviceregistration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import edu.byu.suite.R;
import edu.byu.suite.apps.deviceregistration.service.Device;
import edu.byu.suite.apps.deviceregistration.tasks.GetRegisteredDevicesTask;
import edu.byu.suite.common.ui.ConnectivityCheckingMenuClickListener;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.ui.loading.LoadingListActivity;
import edu.byu.suite.common.util.ConnectivityUtil;
import edu.byu.suite.security.Secure;
import edu.byu.suite.security.SecureActivity;
import edu.byu.suite.security.SecurityContext;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DeviceListActivity extends LoadingListActivity implements Secure {
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the registration-type
	 * chooser.
	 */
	private static final int REGISTER_DEVICE_TYPE_DIALOG = 2;

	/**
	 * Static, so every instance shares it and it outlives any one activity; flagDirty sets it and
	 * onStart clears it once it has called loadDevices.
	 */
	private static boolean dirty = false;

	private ArrayAdapter<Device> adapter;
	private LookupTask lookupTask;

	/**
	 * Called from RegisterDeviceActivity after a successful registration so that the next onStart
	 * fetches the list again.
	 */
	public static void flagDirty() {
		dirty = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the login check fails, the activity finishes at once and no views, adapter or
		// listeners are set up.
		if (!SecureActivity.ensureLoggedIn(this)) {
			finish();
		} else {
			setContentView(R.layout.device_registration_list);

			adapter = new DeviceArrayAdapter(this);
			setListAdapter(adapter);

			ListView lv = getListView();
			lv.setTextFilterEnabled(true);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter position maps directly to the Device shown in that row, which is
					// handed to the device view intent.
					Device clicked = adapter.getItem(position);
					startActivity(new ViewDeviceIntent(DeviceListActivity.this, clicked));
				}
			});

			// Opens the same registration-type chooser as the menu's register item.
			final Button register = (Button) findViewById(R.id.device_registration_list_empty_register);
			register.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(REGISTER_DEVICE_TYPE_DIALOG);
				}
			});
		}
	}

	private ListState listState;

	/**
	 * Records the state and shows exactly one of the two status views: the loading view while
	 * LOADING, the loaded view otherwise.
	 */
	private void setListState(ListState state) {
		listState = state;
		boolean loading = state == ListState.LOADING;
		findViewById(R.id.device_registration_list_empty_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
		findViewById(R.id.device_registration_list_empty_loaded).setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	private enum ListState {
		LOADING, LOADED
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetches on first start, when the adapter is empty, and again whenever another screen has
		// flagged the list dirty; returning to a populated list that is not dirty makes no network
		// call.
		if (adapter.isEmpty() || dirty) {
			loadDevices();
			// Cleared right after loadDevices is called, so one flag causes one reload.
			dirty = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.device_registration_list_menu, menu);

		// Refresh reloads only when the connectivity check passes; otherwise the user sees the
		// no-connectivity notice and the click is reported as not handled.
		menu.findItem(R.id.device_registration_list_menu_refresh).setOnMenuItemClickListener(new ConnectivityCheckingMenuClickListener(this) {
			@Override
			protected boolean onNoConnectivity(MenuItem item) {
				ConnectivityUtil.showNoConnectivityNotification(DeviceListActivity.this);
				return false;
			}

			@Override
			public boolean onConnected(MenuItem item) {
				loadDevices();
				return true;
			}
		});

		menu.findItem(R.id.device_registration_list_menu_register).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				showDialog(REGISTER_DEVICE_TYPE_DIALOG);
				return true;
			}
		});

		return true;
	}

	/**
	 * Without connectivity, only a notice is shown and the list state is left alone; otherwise the
	 * loading view appears and a new lookup task for the logged-in net id replaces the one held in
	 * lookupTask.
	 */
	private void loadDevices() {
		if (!ConnectivityUtil.isConnected(this)) {
			ConnectivityUtil.showNoConnectivityNotification(this);
		} else {
			setListState(ListState.LOADING);
			lookupTask = new LookupTask();
			lookupTask.execute(SecurityContext.getNetId());
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		case REGISTER_DEVICE_TYPE_DIALOG:
			dialog = createDeviceTypeDialog();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	private Dialog createLoadingDialog() {
		return ProgressDialog.show(this, "Loading", "Please Wait", true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (lookupTask != null) {
					lookupTask.cancel(true);
				}
				dialog.dismiss();
			}
		});
	}

	private Dialog createDeviceTypeDialog() {
		// typeNames keeps the enum's declaration order, so the clicked index 'which' maps back to
		// the same RegistrationType; each name is the enum's toString display label.
		final RegisterDeviceActivity.RegistrationType[] types = RegisterDeviceActivity.RegistrationType.values();
		String[] typeNames = new String[types.length];
		for(int i = 0; i < types.length; i++) {
			typeNames[i] = types[i].toString();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Register Which Device?");
		builder.setItems(typeNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				registerDevice(types[which]);
			}
		});
		builder.setCancelable(true);
		return builder.create();
	}

	private void registerDevice(RegisterDeviceActivity.RegistrationType type) {
		startActivity(new RegisterDeviceIntent(this, type));
	}

	private class DeviceArrayAdapter extends ArrayAdapter<Device> {
		/**
		 * Cut-off computed once when the adapter is built: seven days ahead, with hour and minute
		 * set to zero and seconds and milliseconds unchanged. Built at 15:42:10 on the 3rd, it
		 * holds 00:00:10 on the 10th, so a device expiring at any time on the 9th is highlighted.
		 */
		private final Date SEVEN_DAYS_FROM_NOW;

		public DeviceArrayAdapter(Context context) {
			super(context, R.layout.basic_two_field_list_item);
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, 7);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			SEVEN_DAYS_FROM_NOW = cal.getTime();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Device device = getItem(position);
			// Reuses a recycled row when the ListView supplies one and inflates the two-field
			// layout only when none is given.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.basic_two_field_list_item, parent, false);
			}

			TextView big = (TextView) convertView.findViewById(R.id.basic_two_field_list_item_big);
			TextView small = (TextView) convertView.findViewById(R.id.basic_two_field_list_item_small);
			big.setText(device.getName());
			// Each %1$ conversion reuses the single date argument, giving the full month name, the
			// day of the month and the four-digit year, as in "Expires: <month> <day>, <year>".
			small.setText(String.format("Expires: %1$tB %1$te, %1$tY", device.getExpirationDate()));
			// Highlight devices expiring within the next week
			if(SEVEN_DAYS_FROM_NOW.after(device.getExpirationDate())) {
				small.setTextAppearance(DeviceListActivity.this, R.style.Theme_red_bold);
			} else {
				// A recycled row may still have the highlight of the device it showed before.
				small.setTextAppearance(DeviceListActivity.this, R.style.Theme);
			}

			return convertView;
		}
	}

	private class LookupTask extends GetRegisteredDevicesTask {
		/**
		 * Handle returned by showLoading, needed later to hide this particular loading indicator
		 * when the results arrive.
		 */
		private int loadingId;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingId = showLoading(LoadingDuration.LONG);
		}

		@Override
		protected void doOnPostExecute(List<Device> devices) {
			super.doOnPostExecute(devices);
			// Clears first so the list holds exactly the latest fetch instead of adding to the
			// previous one.
			adapter.clear();
			for (Device each : devices) {
				adapter.add(each);
			}
			hideLoading(loadingId);
			setListState(ListState.LOADED);
		}

		@Override
		protected void onError(Throwable error) {
			// Hides the loading indicator without the stored id, then switches back to the loaded
			// view so the loading view does not stay on screen.
			forceHideLoading();
			setListState(ListState.LOADED);
			// The list stays as it was, so the user can refresh to try again.
			Log.e("DeviceListActivity", "Unable to load devices", error);
			Toast.makeText(DeviceListActivity.this, "Unable to load your devices.\nPlease try again",
					Toast.LENGTH_LONG).show();
		}
	}
}
