/*
 * Shows the details of one course for a given year term and department, with two buttons that open
 * ViewCourseSectionsActivity. The term, department and course come from the launching intent on
 * first start and from saved state after recreation. The details are then either redrawn from
 * saved JSON or fetched by GetCourseDetailsTask, whose result arrives through doneWithTask.
 * CourseJsonHelper, created lazily, converts the details to and from JSON, both for saved state
 * and for passing them to the sections screen.
 */
package edu.byu.suite.apps.coursecatalog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseDetails;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseJsonHelper;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseSummary;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.Department;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.YearTerm;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.tasks.CourseDetailsParams;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.tasks.GetCourseDetailsTask;
import edu.byu.suite.common.ConverterUtils;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ViewUtils;
import edu.byu.suite.common.ui.loading.LoadingActivity;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ConnectivityUtil;
import edu.byu.suite.common.util.ExceptionUtil;
import edu.byu.suite.security.Secure;
import edu.byu.suite.security.SecurityContext;

public class ViewCourseDetailsActivity extends LoadingActivity implements Secure, TaskCallback {
	
	private static final String TAG = "coursecat";
	
	/**
	 * Shared by the lifecycle methods and the task callbacks; det stays null until the details
	 * have loaded or been restored.
	 */
	private volatile YearTerm yt;
	private volatile Department dept;
	private volatile CourseSummary course;
	private volatile CourseDetails det;
	private volatile CourseJsonHelper help;
	/**
	 * Id from showLoading, kept so stopLoading hides the same indicator.
	 */
	private volatile int loadingId;
	
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		
		setContentView(R.layout.course_catalog_course_details);
		
		if (state != null) {
			yt = state.getParcelable("yearterm");
			dept = state.getParcelable("dept");
			course = state.getParcelable("course");
			// Details are stored as a JSON string rather than a Parcelable; parsed back here. None
			// are saved when they had not loaded yet.
			det = state.containsKey("cdet") ? getHelper().parseCourseDetailsFromJson(state.getString("cdet"), false) : null;
		} else {
			yt = getIntent().getExtras().getParcelable("yearterm");
			dept = getIntent().getExtras().getParcelable("dept");
			course = getIntent().getExtras().getParcelable("course");
		}
		
		// The title needs all three values; if any is missing, the title keeps whatever the layout
		// gives it.
		if (yt != null && dept != null && course != null)
			ViewUtils.setViewText(dept.getName() + " " + course.getCatalogNumber() + " - " + yt.getFormattedYearTerm(), (TextView) findViewById(R.id.course_details_title));
		
		// Each button's own view id is the flag passed to the sections screen, so that screen
		// receives the id of the button pressed.
		findViewById(R.id.course_view_all_sections).setOnClickListener(new ShowSectionsListener(this, R.id.course_view_all_sections));
		findViewById(R.id.course_view_available_sections).setOnClickListener(new ShowSectionsListener(this, R.id.course_view_available_sections));
		
		loadOrRefresh();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		
		if (state != null) {
			yt = state.getParcelable("yearterm");
			dept = state.getParcelable("dept");
			course = state.getParcelable("course");
			// Re-parses details already read in onCreate and redraws them; onCreate has already
			// fetched them when none were saved.
			det = state.containsKey("cdet") ? getHelper().parseCourseDetailsFromJson(state.getString("cdet"), false) : null;
			
			if (det != null)
				showCourse(det);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		
		state.putParcelable("yearterm", yt);
		state.putParcelable("dept", dept);
		state.putParcelable("course", course);
		// Saves the details as JSON to match the parsing in onCreate and onRestoreInstanceState;
		// details still loading are not saved.
		if (det != null)
			state.putString("cdet", getHelper().createJsonString(det));
	}
	
	@Override
	public void doneWithTask(Object taskResult, int taskId) {
		switch (taskId) {
			case R.id.cc_get_course_details_task:
				// Stored in the field so onSaveInstanceState and showSections can use it.
				det = (CourseDetails) taskResult;
				showCourse(det);
				stopLoading();
				break;
		}
	}

	@Override
	public void taskHadError(Throwable error, int taskId) {
		stopLoading();
		
		ExceptionUtil.handleError(this, error, "Unable to load course details.");
	}
	
	@Override
	public void taskCancelled(int taskId) {
		stopLoading();
		// Cancelling the fetch also closes the screen.
		finish();
	}
	
	private void startLoading() {
		// Unlike the catalog list, only the loading indicator is shown; no empty-state views are
		// swapped.
		loadingId = this.showLoading(LoadingDuration.LONG);
	}
	
	private void stopLoading() {
		this.hideLoading(loadingId);
	}
	
	private void loadCourse() {
		// Offline, only a notice is shown and det stays null, so the section buttons do nothing.
		if (!ConnectivityUtil.isConnected(this)) {
			ConnectivityUtil.showNoConnectivityNotification(this);
		} else {
			startLoading();
			// The task receives the web session together with the term, department and course that
			// identify the course.
			new GetCourseDetailsTask(this, R.id.cc_get_course_details_task).execute(new CourseDetailsParams(SecurityContext.getWebSession(), yt, dept, course));
		}
	}
	
	private void loadOrRefresh() {
		// Details that are already present are redrawn directly, with no second fetch.
		if (det != null) {
			showCourse(det);
		} else {
			loadCourse();
		}
	}
	
	private void showCourse(CourseDetails details) {
		// A null result, such as a task returning nothing, stops with an exception instead of
		// leaving the fields blank.
		if (details == null)
			throw new IllegalStateException("trying to display null course");
		
		ViewUtils.setViewText(details.getCourseName(), (TextView) findViewById(R.id.course_details_course_title));
		ViewUtils.setViewText(details.getDescription(), (TextView) findViewById(R.id.course_details_description));
		ViewUtils.setViewText(details.getCreditHours(), (TextView) findViewById(R.id.course_details_credit_hours));
		ViewUtils.setViewText(details.getPrerequisites(), (TextView) findViewById(R.id.course_details_prerequisites));
		ViewUtils.setViewText(details.getRecommended(), (TextView) findViewById(R.id.course_details_recommended));
		ViewUtils.setViewText(details.getNote(), (TextView) findViewById(R.id.course_details_note));
		// The header list is joined into one text with a newline between entries.
		ViewUtils.setViewText(ConverterUtils.join("\n", details.getHeaderList()), (TextView) findViewById(R.id.course_details_headers));
		ViewUtils.setViewText(details.getWhenTaught(), (TextView) findViewById(R.id.course_details_when_taught));
		ViewUtils.setViewText(details.getOffered(), (TextView) findViewById(R.id.course_details_offered));
	}
	
	private void showSections(int flag) {
		// The sections come with the details, so there are none to show before those load.
		if (det == null)
			return;
		Intent intent = new Intent(this, ViewCourseSectionsActivity.class);
		intent.putExtra("yearterm", yt);
		intent.putExtra("dept", dept);
		intent.putExtra("course", course);
		intent.putExtra("flag", flag);
		// The details travel as a JSON string, the same form used for saved state.
		intent.putExtra("cdet", getHelper().createJsonString(det));
		
		startActivity(intent);
	}
	
	/**
	 * Static, holding the activity as an explicit field so it can call the private showSections.
	 */
	private static class ShowSectionsListener implements View.OnClickListener {
		private final ViewCourseDetailsActivity act;
		private final int showFlag;
		
		private ShowSectionsListener(ViewCourseDetailsActivity act, int showFlag) {
			this.act = act;
			this.showFlag = showFlag;
		}

		@Override
		public void onClick(View view) {
			act.showSections(showFlag);
		}
		
	}
	
	/**
	 * Created on first use and then reused for every JSON conversion.
	 */
	private CourseJsonHelper getHelper() {
		if (help == null) {
			help = new CourseJsonHelper();
		}
		
		return help;
	}
	
}
