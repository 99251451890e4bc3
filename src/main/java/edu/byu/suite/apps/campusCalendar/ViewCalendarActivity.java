/*
 * Shows the events of one calendar passed in the starting intent as a two-line list of summary and
 * description, and opens an event's detail screen when a row is tapped. onCreate reads the
 * calendar, shows the loading state, installs an empty adapter and starts a background Loader that
 * fetches the events through CalendarClient. The loader reports back through the TaskCallback
 * methods. doneWithTask fills and orders the adapter, while an error or a cancel hides the loading
 * state, and a cancel also closes the screen.
 */
package edu.byu.suite.apps.campusCalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import edu.byu.suite.R;
import edu.byu.suite.apps.campusCalendar.service.CalendarClient;
import edu.byu.suite.apps.campusCalendar.service.Event;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.GenericTwoItemArrayAdapter;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.common.ui.loading.LoadingListActivity;
import edu.byu.suite.common.util.ActivityUtil;
import edu.byu.suite.common.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Shows list of calendar items.
 */
public class ViewCalendarActivity extends LoadingListActivity implements TaskCallback, AdapterView.OnItemClickListener {
    /**
     * The class name is used as a prefix so this extra key cannot clash with keys other screens
     * put in the same intent.
     */
    public static final String CALENDAR_KEY = ViewCalendarActivity.class.getName() + ":calendar";

    /**
     * Sort by start date first then summary
     */
    private static final Comparator<Event> ITEM_COMPARATOR = new Comparator<Event>() {
        // Orders by start date, and only on a tie by summary ignoring case: two events both
        // starting at 9:00 named "lunch" and "Board" come out "Board" then "lunch".
        @Override
        public int compare(Event calendarItem, Event calendarItem1) {
            int i = calendarItem.getStartDate().compareTo(calendarItem1.getStartDate());
            if (i == 0) {
                i = calendarItem.getSummary().compareToIgnoreCase(calendarItem1.getSummary());
            }
            return i;
        }
    };

    /**
     * Builds the only intent this screen accepts; the calendar travels as a Parcelable under
     * CALENDAR_KEY and is read back in onCreate.
     */
    public static Intent getStartingIntent(Context context, Calendar calendar) {
        return new Intent(context, ViewCalendarActivity.class)
                .putExtra(CALENDAR_KEY, calendar);
    }

    private CalendarItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_list);
        // Checks that the extra is present before the calendar is read from it below.
        ActivityUtil.assertStartedWithExtra(this, CALENDAR_KEY);

        getListView().setOnItemClickListener(this);

        Calendar calendar = getIntent().getParcelableExtra(CALENDAR_KEY);

        // The adapter is set while still empty so that the list exists before the loader finishes;
        // task id 0 is the only task this screen runs.
        showLoading();
        adapter = new CalendarItemAdapter(this);
        setListAdapter(adapter);
        new Loader(this, 0).execute(calendar);
    }

    @Override
    public void doneWithTask(Object taskResult, int taskId) {
        // The result is the ArrayList<Event> that Loader.doWork returns.
        ArrayList<Event> items = (ArrayList<Event>) taskResult;
        Collections.sort(items);
        for (Event each : items) {
            adapter.add(each);
        }
        // Items are added in the events' natural order, but this re-sort leaves the visible order
        // by start date and then summary.
        adapter.sort(ITEM_COMPARATOR);

        forceHideLoading();
    }

    @Override
    public void taskHadError(Throwable error, int taskId) {
        forceHideLoading();
        // Hides the loading state first so the error is not shown under a spinner.
        ExceptionUtil.handleError(this, error, "Unable to load calendar items.");
    }

    @Override
    public void taskCancelled(int taskId) {
        forceHideLoading();
        // A cancelled load leaves nothing to show, so the screen closes.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's Event is passed whole to the detail screen.
        startActivity(ViewEventActivity.getStartingIntent(this, adapter.getItem(position)));
    }

    /**
     * Loads calendar items in AsyncTask
     */
    private static final class Loader extends ErrorHandlingAsyncTask<Calendar, Void, ArrayList<Event>> {

        private Loader(TaskCallback callback, int taskId) {
            super(callback, taskId);
        }

        @Override
        protected ArrayList<Event> doWork(Calendar... params) throws Exception {
            // Only the first calendar passed to execute is fetched.
            ArrayList<Event> res = CalendarClient.getInstance().findItemsForCalendar(params[0]);
            Collections.sort(res);
            return res;
        }
    }

    /**
     * Array adapter for calendar items
     */
    private static final class CalendarItemAdapter extends GenericTwoItemArrayAdapter<Event> {

        public CalendarItemAdapter(Activity act) {
            super(act);
        }

        @Override
        protected CharSequence getName(Event obj) {
            // The summary is the large first line of each row, and the description is the smaller
            // second line.
            return obj.getSummary();
        }

        @Override
        protected CharSequence getDescription(Event obj) {
            return obj.getDescription();
        }
    }
}
