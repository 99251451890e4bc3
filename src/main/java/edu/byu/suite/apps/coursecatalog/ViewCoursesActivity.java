/*
 * Lists the courses of one department in a year term, fetched by GetCoursesTask, and opens a
 * course's details when one is tapped. The fetched list is cached in cslist and written to the
 * saved state; loadOrRefresh reuses a non-empty cached list and fetches otherwise. The task
 * reports back through the TaskCallback methods, which store the result, fill the adapter and end
 * the loading state that loadCourses started. Loading is tracked both by the id from showLoading
 * and by swapping two empty-list views.
 */
package edu.byu.suite.apps.coursecatalog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseSummary;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.Department;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.YearTerm;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.tasks.CoursesParams;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.tasks.GetCoursesTask;
import edu.byu.suite.common.CollectionUtils;
import edu.byu.suite.common.GenericTwoItemArrayAdapter;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ViewUtils;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.ui.loading.LoadingListActivity;
import edu.byu.suite.common.util.ConnectivityUtil;
import edu.byu.suite.common.util.ExceptionUtil;
import edu.byu.suite.security.Secure;
import edu.byu.suite.security.SecurityContext;

import java.util.List;

public class ViewCoursesActivity extends LoadingListActivity implements Secure, TaskCallback {
    private static final String TAG = "coursecat"; // 'course catalog'

    private volatile YearTerm yt;
    private volatile Department dept;
    private volatile List<CourseSummary> cslist;
    /**
     * The id returned by showLoading in startLoading, handed back to hideLoading in stopLoading; a
     * second start before a stop would overwrite it.
     */
    private volatile int loadingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_catalog_list);

        if(getListAdapter() == null) {
            setListAdapter(new CourseArrayAdapter(this));
        }

        if (savedInstanceState != null) {
            yt = savedInstanceState.getParcelable("yearterm");
            dept = savedInstanceState.getParcelable("dept");
            // cslist stays null if the key is absent; loadOrRefresh then fetches.
            cslist = savedInstanceState.<CourseSummary>getParcelableArrayList("cslist");
        } else {
            // On a fresh start the intent must carry extras, since they are read without a null
            // check.
            Bundle extras = getIntent().getExtras();
            yt = extras.getParcelable("yearterm");
            dept = extras.getParcelable("dept");
        }

        getListView().setTextFilterEnabled(true);
        if(yt != null && dept != null) {
            String heading = dept.getName() + " - " + yt.getFormattedYearTerm();
            ViewUtils.setViewText(heading, (TextView) findViewById(R.id.course_catalog_list_title));
        }
        // Runs after the title is set, so a fetch started here already has yt and dept.
        loadOrRefresh();
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            yt = savedInstanceState.getParcelable("yearterm");
            dept = savedInstanceState.getParcelable("dept");
            cslist = savedInstanceState.<CourseSummary>getParcelableArrayList("cslist");
            // onCreate has already fetched when the saved list was empty, so this only redraws.
            refreshAdapter(cslist);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putParcelableArrayList needs an ArrayList, so cslist, declared as a List and possibly
        // null, is passed through the helper.
        outState.putParcelableArrayList("cslist", CollectionUtils.nullSafeArrayList(cslist));
        outState.putParcelable("dept", dept);
        outState.putParcelable("yearterm", yt);
    }

    @Override
    public void doneWithTask(Object taskResult, int taskId) {
        // Only the id handed to GetCoursesTask is handled; any other id is ignored and does not
        // end loading.
        switch (taskId) {
        case R.id.cc_get_courses_task:
            // Unchecked cast: the task result must be a List of CourseSummary.
            cslist = (List<CourseSummary>) taskResult;
            refreshAdapter(cslist);
            stopLoading();
            break;
        default:
        }
    }

    @Override
    public void taskHadError(Throwable error, int taskId) {
        // Loading is ended before the error is reported, so the loading views do not stay up
        // behind the error handling.
        stopLoading();
        ExceptionUtil.handleError(this, error, "Unable to load course list.");
    }

    @Override
    public void taskCancelled(int taskId) {
        stopLoading();
        // A cancelled fetch closes the screen rather than leaving an empty list.
        finish();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        selectCourse(position);
    }

    /**
     * Must be paired with stopLoading, which the three task callbacks call.
     */
    private void startLoading() {
        // Enforce loading view durations
        loadingId = showLoading(LoadingDuration.LONG);
        // Set the loading view to be present
        setLoading(true);
    }

    private void stopLoading() {
        // Hide the loading view
        hideLoading(loadingId);
        // Set the loading view to be absent
        setLoading(false);
    }

    /**
     * Exactly one of the two empty-list views is visible: the loading one while fetching, the
     * loaded one otherwise.
     */
    private void setLoading(boolean loading) {
        findViewById(R.id.course_catalog_list_empty_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
        findViewById(R.id.course_catalog_list_empty_loaded).setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads courses. Without connectivity no loading view is shown, so the
     * empty-loaded view stays.
     */
    private void loadCourses() {
        // Only run the task if there is connectivity
        if (!ConnectivityUtil.isConnected(this)) {
            // If not connected, show the user there is no connectivity
            ConnectivityUtil.showNoConnectivityNotification(this);
        } else {
            // Loading starts only when the task will actually run, so every start is matched by a
            // callback that stops it.
            startLoading();
            // The task id passed here is the one doneWithTask switches on.
            new GetCoursesTask(this, R.id.cc_get_courses_task)
                .execute(new CoursesParams(SecurityContext.getWebSession(), yt, dept));
        }
    }

    /**
     * A null list just leaves the adapter empty.
     */
    private void refreshAdapter(List<CourseSummary> list) {
        // Remove all the old items from the adapter
        ((CourseArrayAdapter) getListAdapter()).clear();

        // Add the new courses to the adapter
        if (list != null) {
            for (CourseSummary each : list) {
                ((CourseArrayAdapter) getListAdapter()).add(each);
            }
        }
    }

    private void selectCourse(int pos) {
        Intent intent = new Intent(this, ViewCourseDetailsActivity.class);
        intent.putExtra("yearterm", yt);
        intent.putExtra("dept", dept);
        // Sends the tapped CourseSummary as a Parcelable, along with the year term and department.
        intent.putExtra("course", (CourseSummary) getListAdapter().getItem(pos));
        startActivity(intent);
    }

    /**
     * An empty cached list counts as missing. For example, a saved list of size 0 leads to
     * loadCourses running again.
     */
    private void loadOrRefresh() {
        if(cslist != null && cslist.size() > 0) {
            refreshAdapter(cslist);
        } else {
            loadCourses();
        }
    }

    /**
     * Each row shows the course title as its name and the catalog number as its description.
     */
    private static class CourseArrayAdapter extends GenericTwoItemArrayAdapter<CourseSummary> {
        private CourseArrayAdapter(Activity act) {
            super(act);
        }

        @Override
        protected CharSequence getDescription(CourseSummary obj) {
            return obj.getCatalogNumber();
        }

        @Override
        protected CharSequence getName(CourseSummary obj) {
            return obj.getCourseTitle();
        }
    }
}
