/*
 * Shows a paged list of directory search results. It starts from the ServiceResponse passed in the
 * intent and fetches later pages as the user scrolls to the end. loadData copies each response's
 * totals, page number and request URL into the fields and appends its people. loadNextPage starts
 * a LoadPageTask for the following page, and doneWithTask feeds that response back through
 * loadData. currentTask allows only one page request at a time, and a footer row stays at the
 * bottom until every result is shown.
 */
package edu.byu.suite.apps.persondirectory;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import edu.byu.suite.Constants;
import edu.byu.suite.R;
import edu.byu.suite.apps.persondirectory.service.LoadPageTask;
import edu.byu.suite.apps.persondirectory.service.Person;
import edu.byu.suite.apps.persondirectory.service.ServiceResponse;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.ConnectivityCheckingAdapterClickListener;
import edu.byu.suite.common.util.ConnectivityUtil;
import edu.byu.suite.common.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class ResultListActivity extends ListActivity implements TaskCallback {
	
	public static final String RESULT_LIST_EXTRA_KEY = ResultListActivity.class.getName() + ":resultList";
	private static final Object FOOTER_TAG = new Object();
	
	private int totalResults = 0;
	private String lastUrl;
	private int totalPages = 0;
    /**
     * Counts pages. doneWithTask only accepts a result whose taskId is one more than this value.
     */
    private final AtomicInteger lastPageLoaded = new AtomicInteger(0);
    private final AtomicReference<AsyncTask<Void, Void, ServiceResponse>> currentTask = new AtomicReference<AsyncTask<Void, Void, ServiceResponse>>();
    private View footer;
    private PersonListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_list);
		
		ServiceResponse data = getIntent().getParcelableExtra(RESULT_LIST_EXTRA_KEY);
		adapter = new PersonListAdapter(this, new ArrayList<Person>(100));
		
		loadData(data);
		
		getListView().setOnItemClickListener(new PersonClickListener(this));
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//NOOP
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer, so this fires once the last row is on screen
				// while results remain. Repeated calls during scrolling are stopped by the
				// currentTask check.
				if(adapter.getCount() != totalResults && firstVisibleItem + visibleItemCount == totalItemCount) {
					loadNextPage();
				}
			}
		});
		
		// The footer is added before setListAdapter, as older ListViews require. updateFooter then
		// removes it if the first page already holds every result.
		footer = getLayoutInflater().inflate(R.layout.person_directory_results_footer, getListView(), false);
		footer.setTag(FOOTER_TAG);
		getListView().addFooterView(footer);
		
		setListAdapter(adapter);
		
		updateFooter();
	}
	
	private synchronized void loadNextPage() {
		// Example: with page 1 of 3 loaded, this asks for page 2. After page 3 it computes 4,
		// which is past totalPages, so nothing starts.
		int toLoad = lastPageLoaded.get() + 1;
		if(toLoad <= totalPages) {
			// compareAndSet installs the new task only when none is running, so overlapping scroll
			// events start just one request. doneWithTask expects the page number back as taskId.
			boolean go = currentTask.compareAndSet(null, new LoadPageTask(this, toLoad, toLoad, lastUrl));
			if(go) {
				currentTask.get().execute(Constants.VOID);
			}
		}
	}
	
	private void loadData(ServiceResponse response) {
		totalResults = response.getTotalResults();
		totalPages = response.getPageCount();
		// Overwrites the page counter with the response's own page, after doneWithTask has already
		// advanced it.
		lastPageLoaded.set(response.getPage());
		lastUrl = response.getRequestUrl();
		adapter.addAll(response.getPeople());
	}
	
	private void updateFooter() {
		// Compares the rows shown with the server's total. The tag lookup keeps the footer from
		// being added twice.
		if(adapter.getCount() == totalResults) {
			getListView().removeFooterView(footer);
		} else if(getListView().findViewWithTag(FOOTER_TAG) == null) {
			getListView().addFooterView(footer);
		}
	}
	
	public static Intent getStartingIntent(Context context, ServiceResponse people) {
		return new Intent(context, ResultListActivity.class)
			.putExtra(RESULT_LIST_EXTRA_KEY, people);
	}

	@Override
	public void taskCancelled(int taskId) {
	  //NOOP
	}

	@Override
	public void doneWithTask(Object taskResult, int taskId) {
		// Example: after page 2, a result with taskId 3 moves the counter from 2 to 3 and is used.
		// A repeated or out-of-order id fails the swap and is only logged.
		if(!lastPageLoaded.compareAndSet(taskId - 1, taskId)) {
			Log.w("ResultListActivity", "Got spurious call to doneWithTask, taskId was " + taskId + " but expected " + (lastPageLoaded.get() - 1));
		} else {
			ServiceResponse response = (ServiceResponse) taskResult;
			loadData(response);
			// Clearing the task after loading lets the next scroll start the following page.
			currentTask.set(null);
			updateFooter();
		}
	}

	@Override
	public void taskHadError(Throwable error, int taskId) {
		ExceptionUtil.handleError(this, error, "Error loading next page.");
	}

	
	private static final class PersonClickListener extends ConnectivityCheckingAdapterClickListener {
		private final ResultListActivity activity;
		
		public PersonClickListener(ResultListActivity activity) {
			this.activity = activity;
		}
		
		@Override
		protected void onNoConnectivity(AdapterView<?> parent, View view, int position, long id) {
			ConnectivityUtil.showNoConnectivityNotification(activity);
		}

		@Override
		protected void onConnected(AdapterView<?> parent, View view, int position, long id) {
			// Clicks on the footer row are ignored. Other positions map straight to adapter items,
			// since no header views are added.
			if(!FOOTER_TAG.equals(view.getTag())) {
				activity.startActivity(PersonDisplayActivity.getStartingIntent(activity, activity.adapter.getItem(position)));
			}
		}
	}
	
	private static final class PersonListAdapter extends ArrayAdapter<Person> {
		private final ResultListActivity activity;
		
		public PersonListAdapter(ResultListActivity activity, List<Person> results) {
			super(activity, R.layout.basic_two_field_list_item, results);
			this.activity = activity;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Person person = getItem(position);
			
			if(convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.basic_two_field_list_item, parent, false);
			}
			
			TextView sortNameField = (TextView) convertView.findViewById(R.id.basic_two_field_list_item_big);
			TextView jobField = (TextView) convertView.findViewById(R.id.basic_two_field_list_item_small);
			
			String name = person.getSortName();
			String jobTitle = person.getJobTitle();
			String department = person.getDepartment();
			// Example: title "Lecturer" and department "Physics" give "Lecturer - Physics". A
			// blank title leaves just the department, and a null department adds nothing.
			String jobFieldText = (jobTitle != null && jobTitle.trim().length() > 0 ? (jobTitle + " - ") : "") + (department != null ? department : "");
			
			// Rows are recycled, so visibility is set in both cases rather than only hidden.
			boolean hasJob = jobFieldText.trim().length() > 0;
			
			sortNameField.setText(name);
			jobField.setText(jobFieldText);
			if(hasJob) {
				jobField.setVisibility(View.VISIBLE);
			} else {
				jobField.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		public void addAll(List<Person> people) {
			for(Person each : people) {
				add(each);
			}
		}
	}
}
