/*
 * Runs a person directory search form. A connectivity-checked button reads the name fields and the
 * chosen search engine, shows a loader and starts a background search. The result comes back
 * through SearchTask to handleResults. That method opens a person's details for a single match, a
 * paged result list for several matches, or a toast for none. Errors go to handleError instead.
 * loadingId ties the loader shown in search to the one hidden afterwards.
 */
package edu.byu.suite.apps.persondirectory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import edu.byu.suite.R;
import edu.byu.suite.apps.persondirectory.service.Engine;
import edu.byu.suite.apps.persondirectory.service.SearchPeopleTask;
import edu.byu.suite.apps.persondirectory.service.ServiceResponse;
import edu.byu.suite.common.ui.ConnectivityCheckingClickListener;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ConnectivityUtil;
import edu.byu.suite.security.SecureActivity;

public class PersonDirectoryActivity extends SecureActivity {
	
	private ArrayAdapter<Engine> searchTypeAdapter;
	private int loadingId;
	
	@Override
	public void secureOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.person_directory_main);
		
		findViewById(R.id.person_directory_search_button).setOnClickListener(new SearchButtonListener(this));
		
		Spinner searchTypeSpinner = (Spinner) findViewById(R.id.person_directory_search_type);
		// The spinner's positions follow the order of Engine.values(), and search uses that order
		// to map the selected position back to an engine.
		searchTypeAdapter = new ArrayAdapter<Engine>(this, android.R.layout.simple_spinner_item, Engine.values());
		searchTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		searchTypeSpinner.setAdapter(searchTypeAdapter);
	}
	
	private void search() {
		final EditText lnameOrIdField = (EditText) findViewById(R.id.person_directory_search_lname);
		final EditText fnameField = (EditText) findViewById(R.id.person_directory_search_fname);
        final Spinner searchTypeField = (Spinner) findViewById(R.id.person_directory_search_type);

		
		String lnameOrId = lnameOrIdField.getText().toString();
		String fname = fnameField.getText().toString();
		Engine engine = searchTypeAdapter.getItem(searchTypeField.getSelectedItemPosition());
		
		// The returned id is kept so that handleResults hides this exact loader.
		loadingId = showLoading(LoadingDuration.LONG);
		
		new SearchTask(this).execute(new SearchPeopleTask.Params(engine, lnameOrId, fname));
	}
	
	private void handleResults(ServiceResponse results) {
		Intent intent;
		// A null response, a null list and an empty list all count as no results.
		if(results != null && results.getPeople() != null && !results.getPeople().isEmpty()) {
			// One match skips the list. Two or more pass the whole response, so the list screen
			// has the page count and request URL it needs to keep paging.
			if(results.getPeople().size() == 1) {
				intent = PersonDisplayActivity.getStartingIntent(this, results.getPeople().get(0));
			} else {
				intent = ResultListActivity.getStartingIntent(this, results);
			}
		} else {
			hideLoading(loadingId);
			Toast.makeText(this, "No Results Found.\nPlease Try Again.", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The loader is hidden in both branches before anything else is shown.
		hideLoading(loadingId);
		startActivity(intent);
	}
	
	/**
	 * Hides the loader, then says the search failed; the form stays so the user can search again.
	 */
	private void handleError(Throwable error) {
		forceHideLoading();
		Toast.makeText(this, "Error searching directory.\nPlease Try Again.", Toast.LENGTH_LONG).show();
	}
	
	
	
	/**
	 * Runs search only when a connection is present; otherwise it shows the shared no-connectivity
	 * notice.
	 */
	private static final class SearchButtonListener extends ConnectivityCheckingClickListener {
		private final PersonDirectoryActivity activity;
		
		public SearchButtonListener(PersonDirectoryActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onNoConnectivity(View v) {
			ConnectivityUtil.showNoConnectivityNotification(activity);
		}

		@Override
		protected void onConnected(View v) {
			activity.search();
		}
	}
	
	/**
	 * Routes the search's outcome back into the activity after the base class's own post-execute
	 * step has run.
	 */
	private static final class SearchTask extends SearchPeopleTask {
		private final PersonDirectoryActivity activity;
		
		public SearchTask(PersonDirectoryActivity activity) {
			this.activity = activity;
		}
		
		@Override
		protected void doOnPostExecute(ServiceResponse serviceResponse) {
			super.doOnPostExecute(serviceResponse);
			activity.handleResults(serviceResponse);
		}
		
		@Override
		protected void onError(Throwable error) {
			activity.handleError(error);
		}
	}
}
