/*
 * Lists the course catalog's year terms and opens ViewDepartmentsActivity for the one tapped.
 * After a login check, onCreate either redraws a list kept in saved state or starts
 * GetYearTermsTask. The task reports back through the TaskCallback methods, which store the list,
 * redraw it and end the loading display. The list is saved across recreation, so a rotation does
 * not fetch it again.
 */
package edu.byu.suite.apps.coursecatalog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import edu.byu.suite.R;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.YearTerm;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.tasks.GetYearTermsTask;
import edu.byu.suite.common.CollectionUtils;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ViewUtils;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.ui.loading.LoadingListActivity;
import edu.byu.suite.common.util.ConnectivityUtil;
import edu.byu.suite.common.util.ExceptionUtil;
import edu.byu.suite.security.Secure;
import edu.byu.suite.security.SecureActivity;
import edu.byu.suite.security.SecurityContext;
import edu.byu.suite.security.WebSessionParams;

import java.util.List;

public class CourseCatalogActivity extends LoadingListActivity implements Secure, TaskCallback {
	
	private static final String TAG = "coursecat";
	
	private volatile List<YearTerm> ytlist;
	/**
	 * Id returned by showLoading, kept so that stopLoading hides the same indicator.
	 */
	private volatile int loadingId;
	
	@Override
	protected void onCreate( final Bundle state ) {
		super.onCreate( state );
		
		// Without a login the activity closes at once, and none of the setup below runs.
		if (!SecureActivity.ensureLoggedIn(this)) {
			finish();
		} else {
			setContentView( R.layout.course_catalog_list );
			ViewUtils.hideIfEmpty(findViewById(R.id.course_catalog_list_title), "");
			getListView().setTextFilterEnabled(true);
			// Starts empty; refreshList fills it from ytlist.
			setListAdapter( new ArrayAdapter<YearTerm>(this, R.layout.basic_list_item) );
			
			if ( state != null ) {
				ytlist = state.getParcelableArrayList("ytlist");
			}
			
			loadOrRefresh();
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		
		if (state != null) {
			ytlist = state.getParcelableArrayList("ytlist");
			// onCreate has already loaded or fetched from the same state, so this only redraws;
			// refreshList clears first, so items are not duplicated.
			refreshList(ytlist);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// The list is passed through nullSafeArrayList before being stored. If the restored list
		// is empty, loadOrRefresh fetches the terms again.
		state.putParcelableArrayList("ytlist", CollectionUtils.nullSafeArrayList(this.ytlist));
	}
	
	@Override
	protected void onListItemClick( final ListView l, final View v, final int position, final long id ) {
		super.onListItemClick( l, v, position, id );
		selectItem( position );
	}
	
	@Override
	public void doneWithTask( final Object taskResult, final int taskId ) {
		switch (taskId) {
			case R.id.cc_get_year_terms_task:
				// Kept in the field as well as the adapter, so onSaveInstanceState can store it.
				ytlist = (List<YearTerm>) taskResult;
				refreshList( ytlist );
				stopLoading();
				break;
		}
	}

	@Override
	public void taskHadError( final Throwable error, final int taskId ) {
		stopLoading();

		ExceptionUtil.handleError( this, error, "Error loading year terms." );
	}
	
	@Override
	public void taskCancelled(final int taskId) {
		stopLoading();
		// Cancelling the fetch closes the activity as well as the loading display.
		finish();
	}
	
	private void startLoading() {
		loadingId = this.showLoading(LoadingDuration.LONG);
		setLoading(true);
	}
	
	private void stopLoading() {
		this.hideLoading(loadingId);
		setLoading(false);
	}
	
	/**
	 * Swaps the two empty-list views: while loading only the loading view is visible, and
	 * afterwards only the loaded view.
	 */
	private void setLoading(boolean loading) {
		findViewById(R.id.course_catalog_list_empty_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
		findViewById(R.id.course_catalog_list_empty_loaded).setVisibility(loading ? View.GONE : View.VISIBLE);
	}
	
	private void loadTerms() {
		// When offline, only a notice is shown; no loading display starts and the list stays as it
		// was.
		if (!ConnectivityUtil.isConnected(this)) {
			ConnectivityUtil.showNoConnectivityNotification(this);
		} else {
			startLoading();
			new GetYearTermsTask(this, R.id.cc_get_year_terms_task).execute(new WebSessionParams(SecurityContext.getWebSession()));
		}
	}
	
	private void refreshList(List<YearTerm> taskResult) {
		((ArrayAdapter<YearTerm>) getListAdapter()).clear();
		
		// A null list leaves the adapter empty.
		if (taskResult != null) {
			for (final YearTerm yt : taskResult) {
				((ArrayAdapter<YearTerm>) getListAdapter()).add( yt );
			}
		}
	}
	
	private void selectItem(int position) {
		Intent intent = new Intent( this, ViewDepartmentsActivity.class );
		// The tapped item is read from the adapter, which holds the terms in the same order as
		// ytlist.
		intent.putExtra( "yearterm", ((ArrayAdapter<YearTerm>) getListAdapter()).getItem( position ) );
		
		startActivity(intent);
	}
	
	private void loadOrRefresh() {
		// A null or empty list counts as not loaded and triggers a fetch.
		if (ytlist != null && ytlist.size() > 0) {
			refreshList(ytlist);
		} else {
			loadTerms();
		}
	}
	
}
