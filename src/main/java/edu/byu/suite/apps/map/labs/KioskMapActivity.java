/*
 * Loading screen that fetches kiosk stations in the background and then opens KioskDisplayActivity
 * with them. A spinner shows while the Loader runs. The Loader's result, error or cancellation
 * comes back through the TaskCallback methods, and each of them hides the spinner first.
 */
package edu.byu.suite.apps.map.labs;

import android.os.Bundle;
import android.widget.Toast;

import edu.byu.suite.Constants;
import edu.byu.suite.apps.map.labs.service.LabClient;
import edu.byu.suite.apps.map.labs.service.Station;
import edu.byu.suite.common.CollectionUtils;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.loading.LoadingActivity;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

public class KioskMapActivity extends LoadingActivity implements TaskCallback {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showLoading(LoadingDuration.LONG);
		new Loader(this, 0).execute(Constants.VOID);
	}

	@Override public void doneWithTask(Object taskResult, int taskId) {
		// Null passes this check and is treated as no kiosks; any other non-list result is an
		// error.
		if(!(taskResult instanceof List) && taskResult != null)
			throw new IllegalStateException("Task result was not a list!");

		List<Station> kiosks = (List<Station>) taskResult;
		forceHideLoading();

		// With nothing to show, the user gets a toast and this screen closes instead of opening an
		// empty map.
		if(kiosks == null || kiosks.isEmpty()) {
			Toast.makeText(this, "No Kiosks Found", Toast.LENGTH_LONG).show();
			finish();
		} else {
			startActivity(KioskDisplayActivity.getStartingIntent(this, CollectionUtils.nullSafeArrayList(kiosks)));
		}
	}

	@Override public void taskHadError(Throwable error, int taskId) {
		forceHideLoading();
		ExceptionUtil.handleError(this, error, "Unable to load kiosks.");
	}

	@Override public void taskCancelled(int taskId) {
		forceHideLoading();
		finish();
	}
	
	
	private static final class Loader extends ErrorHandlingAsyncTask<Void, Void, ArrayList<Station>> {
		
		private Loader(TaskCallback callback, int taskId) {
			super(callback, taskId);
		}

		@Override
		protected ArrayList<Station> doWork(Void... params) throws Exception {
			return CollectionUtils.nullSafeArrayList(LabClient.getInstance().findStations(LabClient.KIOSKS_COLLECTION_ID, LabClient.KIOSKS_MAP_ID));
		}
	}
}
