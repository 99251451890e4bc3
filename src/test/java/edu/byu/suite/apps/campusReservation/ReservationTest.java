/*
 * Checks the Campus Reservation app: its provider list, a reused details popup, and the toast and
 * finish on a failed load. The popup's buttons open dial, mail, web and map Intents through a
 * chooser. open() finds the activity's manifest entry through AppManager, launches it, stores it
 * in the activity field and lays out the ListView's children. tap() and click() rely on that field
 * and on those children, so every test calls open() first.
 */
package edu.byu.suite.apps.campusReservation;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.byu.suite.R;
import edu.byu.suite.SuiteTesting;
import edu.byu.suite.apps.App;
import edu.byu.suite.apps.AppManager;

import static edu.byu.suite.SuiteTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

    /**
     * Set by open() and read by click() and the failure test; JUnit makes a new test instance per
     * test, so it never carries over.
     */
    private CampusReservationActivity activity;

    @Before
    public void setUp() {
        SuiteTesting.resetApps(RuntimeEnvironment.getApplication());
    }

    /** Starts the app as All Apps does, through its manifest entry, and waits for the list. */
    private ListView open() {
        Intent intent = null;
        // Searches every app entry with is_app metadata for this activity's class; if several
        // match the last one wins, and none leaves intent null for the assert.
        for (App app : AppManager.getInstance(RuntimeEnvironment.getApplication()).findActivitiesWithMetadata("is_app", true)) {
            if (app.getClassName().equals(CampusReservationActivity.class.getName())) {
                intent = app.getIntent();
            }
        }
        assertNotNull(intent);
        activity = Robolectric.buildActivity(CampusReservationActivity.class, intent).setup().get();
        ListView list = activity.getListView();
        // Stops waiting either when the list gets an adapter or when the activity finishes, which
        // is the path the failure test takes.
        SuiteTesting.waitFor(() -> list.getAdapter() != null || activity.isFinishing());
        if (list.getAdapter() != null) {
            // populateItems lays out the ListView's child views, so getChildCount and getChildAt
            // in tap() and the listing test see real rows.
            shadowOf(list).populateItems();
        }
        return list;
    }

    private Dialog tap(ListView list, String name) {
        // Only laid-out children are searched, and every row whose big text equals name is
        // clicked; an unknown name clicks nothing and returns whatever dialog was latest before.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.basic_two_field_list_item_big))) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    private Intent click(Dialog popup, int button) {
        // The button starts a chooser; the Intent it wraps in EXTRA_INTENT is the actual dial,
        // mail, web or map Intent.
        popup.findViewById(button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listsProvidersByNameWithDescriptions() {
        ListView list = open();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.basic_two_field_list_item_big) + " / " + text(row, R.id.basic_two_field_list_item_small));
        }
        assertEquals(List.of("Athletic Fields / Intramural and club fields",
                "Conference Center / Conference and classroom space",
                "Student Center / Ballrooms, meeting rooms and lounges"), rows);
    }

    @Test
    public void popupButtonsDialMailBrowseAndMap() {
        ListView list = open();
        Dialog popup = tap(list, "Athletic Fields");
        // For Athletic Fields the fax and website buttons are GONE while the phone button shows.
        assertEquals(View.GONE, popup.findViewById(R.id.campusReservationPopupFax).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.campusReservationPopupWebsite).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.campusReservationPopupPhone).getVisibility());
        // Dismissed so that the next tap has to show the popup again.
        popup.dismiss();

        // The popup is built once and reused: the next provider's values replace these and hidden buttons return.
        popup = tap(list, "Conference Center");
        // The reused popup must be showing again with this provider's title, and its website
        // button visible again after being GONE for the previous provider.
        assertTrue(popup.isShowing());
        assertEquals("Conference Center", shadowOf(popup).getTitle().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.campusReservationPopupWebsite).getVisibility());
        assertEquals("Phone: 801-555-0100", ((TextView) popup.findViewById(R.id.campusReservationPopupPhone)).getText().toString());
        Intent dial = click(popup, R.id.campusReservationPopupPhone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:801-555-0100", dial.getDataString());
        Intent mail = click(popup, R.id.campusReservationPopupEmail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:conferences@campus.example", mail.getDataString());
        assertEquals("http://conferences.campus.example", click(popup, R.id.campusReservationPopupWebsite).getDataString());
        Intent map = click(popup, R.id.campusReservationPopupAddress);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map URI carries a zoom level, the address with the provider name in parentheses, and
        // the coordinates after @.
        assertEquals("http://maps.google.com/maps?z=18&q=770 E University Pkwy(Conference Center)@40.2518,-111.6493",
                map.getDataString());
    }

    @Test
    public void failedLoadShowsAToastAndCloses() {
        System.setProperty("stub.data", "target/no-such-data");
        try {
            // open() returns once the activity finishes, through the isFinishing half of its wait,
            // and lays out no rows.
            open();
        } finally {
            System.clearProperty("stub.data");
        }
        assertEquals("Unable to load directory information.\nPlease try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
