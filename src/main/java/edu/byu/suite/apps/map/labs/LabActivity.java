/*
 * Loads the lab collection types in the background and routes by their count. With exactly one
 * type, LabLoadingActivity is started for a result, and onActivityResult then opens
 * LabDisplayActivity with the labs it returns. Any other count, including zero, opens
 * LabTypeListActivity, and this screen then closes.
 */
package edu.byu.suite.apps.map.labs;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.labs.service.Lab;
import edu.byu.suite.apps.map.labs.service.LabClient;
import edu.byu.suite.apps.map.labs.service.LabCollection;
import edu.byu.suite.common.CollectionUtils;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.loading.LoadingActivity;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LabActivity extends LoadingActivity implements TaskCallback {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		showLoading(LoadingDuration.LONG);
		new ListLoader(this, 0).execute();
	}
	
	@Override public void doneWithTask(Object taskResult, int taskId) {
		if(!(taskResult instanceof List) && taskResult != null)
			throw new IllegalStateException("Invalid task result, expected List<LabCollection>, Got " + taskResult.getClass().getName());
		
		// A null result becomes an empty list, which then goes to the type list rather than
		// failing.
		List<LabCollection> types = taskResult != null ? (List<LabCollection>) taskResult : Collections.<LabCollection>emptyList();
		
		if(types.size() == 1)
			handleSingleLabType(types.get(0));
		else
			handleLabTypes(types);
		
	}

	private void handleLabTypes(List<LabCollection> types) {
		forceHideLoading();
		startActivity(LabTypeListActivity.getStartingIntent(this, CollectionUtils.nullSafeArrayList(types)));
		finish();
	}

	/**
	 * The spinner is not hidden here; onActivityResult hides it only when labs arrive. The
	 * resource id serves as the request code.
	 */
	private void handleSingleLabType(LabCollection labCollection) {
		startActivityForResult(LabLoadingActivity.getStartingIntent(this, labCollection), R.id.maps_lab_loading_activity);
	}
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == R.id.maps_lab_loading_activity) {
			// A cancelled or failed load closes this screen without showing anything.
			if(resultCode != RESULT_OK) {
				finish();
			} else {
				ArrayList<Lab> results = LabLoadingActivity.extractFromResult(data);
				
				// No labs means a toast and finish instead of an empty display.
				if(results == null || results.isEmpty()) {
					Toast.makeText(this, "No labs were found.", Toast.LENGTH_LONG).show();
					finish();
				} else {
					forceHideLoading();
					startActivity(LabDisplayActivity.getStartingIntent(this, LabLoadingActivity.extractFromResult(data)));
					finish();
				}
			}
		}
	}

	@Override public void taskHadError(Throwable error, int taskId) {
		forceHideLoading();
		ExceptionUtil.handleError(this, error, "Error loading labs.");
	}

	@Override public void taskCancelled(int taskId) {
		forceHideLoading();
	}
	
	private static final class ListLoader extends ErrorHandlingAsyncTask<Void, Void, List<LabCollection>> {
		private ListLoader(TaskCallback callback, int taskId) {
			super(callback, taskId);
		}
		
		@Override protected List<LabCollection> doWork(Void... params) throws Exception {
			return LabClient.getInstance().findAllCollectionTypes();
		}
	}
}
