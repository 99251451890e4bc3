/*
 * Lists all buildings in a filterable list and, if the device has connectivity, opens a
 * BuildingDisplayActivity for the one tapped. On each resume the list is filled from a static
 * in-memory copy when one exists. Otherwise a CachingFindAllBuildingsTask loads it under a long
 * loading dialog and stores the result in that copy. The task is cancelled on pause or when the
 * user cancels the dialog.
 */
package edu.byu.suite.apps.map.buildings;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.buildings.service.Building;
import edu.byu.suite.apps.map.buildings.service.CachingFindAllBuildingsTask;
import edu.byu.suite.common.ui.ConnectivityCheckingAdapterClickListener;
import edu.byu.suite.common.ui.filtering.FilterableListActivity;
import edu.byu.suite.common.ui.filtering.FilteringListAdapter;
import edu.byu.suite.common.ui.loading.LoadingDialogPreparator;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ConnectivityUtil;
import edu.byu.suite.common.util.ExceptionUtil;

import java.util.List;

public class BuildingListActivity extends FilterableListActivity implements LoadingDialogPreparator {
	
	/**
	 * Only the most recent load task is kept, so onPause and the dialog's cancel listener can
	 * cancel it.
	 */
	private AsyncTask<?, ?, ?> currentTask;
	private BuildingListAdapter adapter;
	/**
	 * Static, so the loaded list outlives this activity instance and later instances in the same
	 * process skip the load.
	 */
	private static List<Building> buildings;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new BuildingListAdapter(this);
		setListAdapter(adapter);
		getListView().setOnItemClickListener(new ConnectivityCheckingAdapterClickListener() {
			@Override
			protected void onNoConnectivity(AdapterView<?> parent, View view, int position, long id) {
				ConnectivityUtil.showNoConnectivityNotification(BuildingListActivity.this);
			}
			@Override
			protected void onConnected(AdapterView<?> parent, View view, int position, long id) {
				final Building clicked = adapter.getItem(position);
				startActivity(BuildingDisplayActivity.getStartingIntent(BuildingListActivity.this, clicked));
			}
		});
	}
	
	private void loadBuildings() {
		// An empty list counts as not loaded, so an empty result triggers a new load on the next
		// resume.
		if (buildings != null && !buildings.isEmpty()) {
			populateAdapter(buildings);
		} else {
			final int id = showLoading(LoadingDuration.LONG);
			currentTask = new CachingFindAllBuildingsTask(this) {
				@Override
				protected void doOnPostExecute(List<Building> results) {
					super.doOnPostExecute(results);
					buildings = results;
					populateAdapter(results);
					hideLoading(id);
				}
				
				@Override
				protected void onError(Throwable error) {
					// The dialog is hidden before reporting, so a failed load does not leave a
					// spinner behind.
					forceHideLoading();
					ExceptionUtil.handleError(BuildingListActivity.this, error, "Unable to load buildings.");
				}
			}.execute();
		}
	}

	private void populateAdapter(List<Building> results) {
		// Clearing first keeps a repeated onResume from adding each building a second time.
		adapter.clear();
		for (Building each : results) {
			adapter.add(each);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadBuildings();
	}

	@Override
	protected void onPause() {
		if (currentTask != null) {
			currentTask.cancel(true);
		}
		super.onPause();
	}

	@Override
	public void onPrepareLoadingDialog(ProgressDialog dialog, Bundle args) {
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (currentTask != null) {
					currentTask.cancel(true);
				}
			}
		});
	}
	
	private static final class BuildingListAdapter extends FilteringListAdapter<Building> {
		private final BuildingListActivity activity;
		
		public BuildingListAdapter(BuildingListActivity activity) {
			super(activity, Building.class, R.layout.basic_two_field_list_item);
			this.activity = activity;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Building building = getItem(position);
			// A recycled row is reused as it is; every text and visibility is set again below,
			// because the row may have shown another building.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.basic_two_field_list_item, parent, false);
			}
			final TextView acronym = (TextView) convertView.findViewById(R.id.basic_two_field_list_item_big);
			final TextView name = (TextView) convertView.findViewById(R.id.basic_two_field_list_item_small);
			String acronymText = building.getAcronym();
			final String nameText = building.getName();
			// An empty or null acronym counts as missing: the name then fills the big field and
			// the small one is hidden. For example, acronym "" with name "Stadium" shows only
			// "Stadium". VISIBLE must be set explicitly, since a recycled row may have been
			// hidden.
			final boolean hasAcronym = (acronymText != null && acronymText.length() > 0);
			if (!hasAcronym) {
				acronymText = nameText;
			}
			
			acronym.setText(acronymText);
			name.setText(nameText);
			
			if (hasAcronym) {
				name.setVisibility(View.VISIBLE);
			} else {
				name.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}
}
