/*
 * Lists the departments for one year term, fetched by GetDepartmentsTask, and opens that
 * department's course list when one is tapped. The fetched list is cached in deptlist and kept
 * across saved state under "departments". loadOrRefresh redraws from a non-empty cached list and
 * fetches otherwise. The TaskCallback methods store the result, fill the adapter and end the
 * loading state that loadDepartments began, which is tracked by the showLoading id and by swapping
 * two empty-list views.
 */
package edu.byu.suite.apps.coursecatalog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.Department;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.YearTerm;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.tasks.DepartmentsParams;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.tasks.GetDepartmentsTask;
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

public class ViewDepartmentsActivity extends LoadingListActivity implements Secure, TaskCallback {
    private static final String TAG = "coursecat"; // 'course catalog'

    private volatile YearTerm yt;
    /**
     * Stays null until a fetch finishes or a saved list is restored.
     */
    private volatile List<Department> deptlist;
    /**
     * Set in startLoading and read in stopLoading to hide that same loading view.
     */
    private volatile int loadingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_catalog_list);

        if(getListAdapter() == null) {
            setListAdapter(new DepartmentArrayAdapter(this));
        }

        // Saved state takes priority; the intent extras are used only on a fresh start and must be
        // present there.
        if (savedInstanceState != null) {
            yt = savedInstanceState.getParcelable("yearterm");
            deptlist = savedInstanceState.<Department>getParcelableArrayList("departments");
        } else {
            Bundle extras = getIntent().getExtras();
            yt = extras.getParcelable("yearterm");
        }

        getListView().setTextFilterEnabled(true);
        // The title shows only the formatted year term, and only when one was given.
        if(yt != null) {
            ViewUtils.setViewText(yt.getFormattedYearTerm(), (TextView) findViewById(R.id.course_catalog_list_title));
        }
        // Reuses the restored list or starts a fetch.
        loadOrRefresh();
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            yt = savedInstanceState.getParcelable("yearterm");
            deptlist = savedInstanceState.<Department>getParcelableArrayList("departments");
            // onCreate has already fetched when the saved list was empty, so this only redraws.
            refreshAdapter(deptlist);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is passed through the helper because putParcelableArrayList needs an ArrayList
        // and deptlist may be null or another List type.
        outState.putParcelableArrayList("departments", CollectionUtils.nullSafeArrayList(deptlist));
        outState.putParcelable("yearterm", yt);
    }

    @Override
    public void doneWithTask(Object taskResult, int taskId) {
        // Only the id given to GetDepartmentsTask is handled; other ids are ignored and leave
        // loading on.
        switch (taskId) {
        case R.id.cc_get_department_task:
            // Unchecked cast: the task must return a List of Department.
            deptlist = (List<Department>) taskResult;
            refreshAdapter(deptlist);
            stopLoading();
            break;
        default:
        }
    }

    @Override
    public void taskHadError(Throwable error, int taskId) {
        // Loading is stopped first so the loading view does not linger while the error is handled.
        stopLoading();
        ExceptionUtil.handleError(this, error, "Unable to load department list.");
    }

    @Override
    public void taskCancelled(int taskId) {
        stopLoading();
        // Cancelling the fetch closes this screen.
        finish();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        selectDepartment(position);
    }

    /**
     * Every call here must be followed by stopLoading, which the task callbacks provide.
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
     * Shows the loading placeholder while fetching, and the loaded placeholder otherwise.
     */
    private void setLoading(boolean loading) {
        findViewById(R.id.course_catalog_list_empty_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
        findViewById(R.id.course_catalog_list_empty_loaded).setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads departments for yt; without connectivity only a notice is shown
     * and nothing is fetched.
     */
    private void loadDepartments() {
        // Only run the task if there is connectivity
        if (!ConnectivityUtil.isConnected(this)) {
            // If not connected, show the user there is no connectivity
            ConnectivityUtil.showNoConnectivityNotification(this);
        } else {
            // Started only on the connected path, so loading always ends through a task callback.
            startLoading();
            new GetDepartmentsTask(this, R.id.cc_get_department_task)
                .execute(new DepartmentsParams(SecurityContext.getWebSession(), yt));
        }
    }

    /**
     * Clears the adapter, then adds each department in order; a null list leaves it empty.
     */
    private void refreshAdapter(List<Department> list) {
        // Remove all the old items from the adapter
        ((DepartmentArrayAdapter) getListAdapter()).clear();

        // Add the new departments to the adapter
        if (list != null) {
            for (Department each : list) {
                ((DepartmentArrayAdapter) getListAdapter()).add(each);
            }
        }
    }

    private void selectDepartment(int pos) {
        Intent intent = new Intent(this, ViewCoursesActivity.class);
        intent.putExtra("yearterm", yt);
        // The tapped Department and the year term become the extras that ViewCoursesActivity reads
        // on a fresh start.
        intent.putExtra("dept", (Department) getListAdapter().getItem(pos));
        startActivity(intent);
    }

    /**
     * A cached list with no entries is refetched, the same as a missing one.
     */
    private void loadOrRefresh() {
        if(deptlist != null && deptlist.size() > 0) {
            refreshAdapter(deptlist);
        } else {
            loadDepartments();
        }
    }

    /**
     * Each row's name is the department name and its description is the department description.
     */
    private static class DepartmentArrayAdapter extends GenericTwoItemArrayAdapter<Department> {
        private DepartmentArrayAdapter(Activity act) {
            super(act);
        }

        @Override
        protected CharSequence getDescription(Department obj) {
            return obj.getDescription();
        }

        @Override
        protected CharSequence getName(Department obj) {
            return obj.getName();
        }
    }
}
