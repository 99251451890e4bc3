/*
 * Walks the Campus Calendar app from All Apps into its calendar list, the Campus Events calendar
 * and single events. The tests check event order, detail fields, the insert Intent sent to the
 * device calendar for single and weekly recurring events, and the toast and close on a failed
 * load. rows() reads a list either as plain TextViews or as two-field rows joined with " / ".
 * tap() finds a row by label prefix and starts the next screen from its parcelled Intent, and
 * campusEvents() combines both to reach a loaded events list.
 */
package edu.byu.suite.apps.campusCalendar;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.byu.suite.R;
import edu.byu.suite.SuiteTesting;

import static edu.byu.suite.SuiteTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Before
    public void setUp() {
        // Runs before each test, so each one starts after resetApps on the Robolectric
        // application.
        SuiteTesting.resetApps(RuntimeEnvironment.getApplication());
    }

    /** The rows of a list, each as its texts. */
    private static List<String> rows(ListActivity activity) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = activity.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, activity.getListView());
            // Plain TextView rows give their text; other rows are read as two-field rows, big text
            // then small, e.g. "Blood Drive / Donate blood, save lives".
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : text(row, R.id.basic_two_field_list_item_big) + " / " + text(row, R.id.basic_two_field_list_item_small));
        }
        return rows;
    }

    /** Taps the row of a list that shows label and starts what it opens, its intent parcelled as the system does. */
    private static <T extends Activity> T tap(ListActivity list, String label) throws Exception {
        int position = 0;
        // Scans from the top for the first row whose text begins with label; with no match, get
        // runs past the end and throws IndexOutOfBoundsException, failing the test.
        while (!rows(list).get(position).startsWith(label)) {
            position++;
        }
        // A null view is passed, so the click listener gets the position and id but no row view.
        list.getListView().performItemClick(null, position, position);
        // The started Intent goes through parcelled before start, so any extra that cannot survive
        // a Parcel breaks the test here.
        return SuiteTesting.start(SuiteTesting.parcelled(SuiteTesting.next(list)));
    }

    /** All Apps, Campus Calendar, then the Campus Events calendar with its events loaded. */
    private static ListActivity campusEvents() throws Exception {
        ListActivity calendars = SuiteTesting.start(SuiteTesting.parcelled(SuiteTesting.launchFromAllApps("Campus Calendar")));
        // Checks the calendar list before tapping, so a wrong list fails here rather than as a
        // missing row inside tap.
        assertEquals(Arrays.asList("Campus Events", "Devotionals and Forums", "Athletics"), rows(calendars));
        ListActivity events = tap(calendars, "Campus Events");
        // The events list fills once its load finishes; waiting for a non-empty adapter keeps
        // callers from reading an empty list.
        SuiteTesting.waitFor(() -> !events.getListAdapter().isEmpty());
        return events;
    }

    @Test
    public void failedCalendarLoadToastsHidesTheLoadingAndCloses() throws Exception {
        ListActivity calendars = SuiteTesting.start(SuiteTesting.parcelled(SuiteTesting.launchFromAllApps("Campus Calendar")));
        // The property is set only after the calendar list has started, so that list loads
        // normally and only the events load hits the missing path; finally clears it even if
        // waiting fails.
        System.setProperty("stub.data", "target/no-such-data");
        try {
            ListActivity events = tap(calendars, "Campus Events");
            SuiteTesting.waitFor(events::isFinishing);
        } finally {
            System.clearProperty("stub.data");
        }
        assertEquals("Unable to load calendar items.\nPlease try again.", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the latest dialog must be hidden again before the screen closes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void calendarListsItsEventsByStartThenSummary() throws Exception {
        // Each row is summary then description as read by rows(), compared in exact order.
        assertEquals(Arrays.asList(
                "Study Skills Workshop / Three weekly sessions on note taking",
                "art Fair / Student works for sale",
                "Blood Drive / Donate blood, save lives",
                "Homecoming Concert / Choirs and orchestra"), rows(campusEvents()));
    }

    @Test
    public void eventShowsItsDetailsAndAddsItToTheDeviceCalendar() throws Exception {
        ViewEventActivity event = tap(campusEvents(), "Homecoming Concert");
        assertEquals("Homecoming Concert", text(event.getWindow().getDecorView(), R.id.calendar_view_event_name));
        assertEquals("Concert Hall", text(event.getWindow().getDecorView(), R.id.calendar_view_event_location));
        assertEquals("Choirs and orchestra", text(event.getWindow().getDecorView(), R.id.calendar_view_event_description));
        assertEquals("https://home.university.example/events/concert", text(event.getWindow().getDecorView(), R.id.calendar_view_event_url));
        String starts = text(event.getWindow().getDecorView(), R.id.calendar_view_event_starts);
        // Only the date prefix and the hour are checked, so the rest of the formatted time may
        // vary.
        assertTrue(starts, starts.startsWith("October 17, 2025") && starts.contains("7:30"));
        assertTrue(text(event.getWindow().getDecorView(), R.id.calendar_view_event_ends).contains("9:30"));
        // A single event shows the starts row and hides the dates list; the recurring test checks
        // the reverse.
        assertTrue(event.findViewById(R.id.calendar_view_event_starts_row).isShown());
        assertEquals(View.GONE, event.getListView().getVisibility());

        TextView add = event.findViewById(R.id.calendar_view_event_add);
        assertEquals("Add To Calendar", add.getText().toString());
        add.performClick();
        // The Add button's Intent is captured but not run, so its action, URI and extras can be
        // inspected.
        Intent insert = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals("Homecoming Concert", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Concert Hall", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // 2025-10-17 19:30 and 21:30 in Denver (-06:00)
        assertEquals(1760751000000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1760758200000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // A one-time event sends no recurrence rule.
        assertNull(insert.getStringExtra(CalendarContract.Events.RRULE));
    }

    @Test
    public void recurringEventShowsItsDatesAndAddsThemAll() throws Exception {
        ViewEventActivity event = tap(campusEvents(), "Study Skills Workshop");
        // For a recurring event the activity's own list holds one row per occurrence, read through
        // rows().
        List<String> dates = rows(event);
        assertEquals(3, dates.size());
        String[] days = {"October 1, 2025", "October 8, 2025", "October 15, 2025"};
        for (int i = 0; i < 3; i++) {
            // Each occurrence is matched on its date prefix and its start and end hours, not on
            // the full string.
            assertTrue(dates.get(i), dates.get(i).startsWith(days[i]) && dates.get(i).contains("3:00") && dates.get(i).contains("4:00"));
        }
        assertTrue(event.findViewById(R.id.calendar_view_event_dates).isShown());
        assertEquals(View.GONE, event.findViewById(R.id.calendar_view_event_starts_row).getVisibility());

        TextView add = event.findViewById(R.id.calendar_view_event_add);
        assertEquals("Add All To Calendar", add.getText().toString());
        add.performClick();
        // The three weekly dates go out as one insert with a weekly rule and a count of 3, not as
        // three separate inserts.
        assertEquals("FREQ=WEEKLY;COUNT=3", shadowOf(event).getNextStartedActivity().getStringExtra(CalendarContract.Events.RRULE));
    }
}
