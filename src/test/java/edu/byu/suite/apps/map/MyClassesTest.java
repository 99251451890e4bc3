/*
 * Robolectric tests of the map's class and finals screens. Each test signs out and resets the
 * apps, then signs in again inside toLoader. It walks All Apps to the Map menu, through the entry
 * and the LoginActivity gate, to the loader, and for the display tests on to
 * CourseDisplayActivity. The display tests check the building markers, the dialog a tapped marker
 * opens, the list on the secondary tab, and map centring. The expected list order is computed from
 * today's weekday by inNextMeetingOrder, so the tests hold on any day. Two tests check how the
 * loader ends when there are no classes and when the load fails.
 */
package edu.byu.suite.apps.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.classes.CourseDisplayActivity;
import edu.byu.suite.apps.map.common.GeoPointConverter;
import edu.byu.suite.security.LoginActivity;

import static edu.byu.suite.SuiteTesting.launchFromAllApps;
import static edu.byu.suite.SuiteTesting.next;
import static edu.byu.suite.SuiteTesting.resetApps;
import static edu.byu.suite.SuiteTesting.signIn;
import static edu.byu.suite.SuiteTesting.signOut;
import static edu.byu.suite.SuiteTesting.start;
import static edu.byu.suite.SuiteTesting.waitFor;
import static edu.byu.suite.apps.map.MapTesting.fromMapMenu;
import static edu.byu.suite.apps.map.MapTesting.tabTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyClassesTest {

    // Buildings of stubs/data/buildings.xml.
    private static final GeoPoint FLD = GeoPointConverter.fromCoordinates(40.245920, -111.652960);
    private static final GeoPoint HUM = GeoPointConverter.fromCoordinates(40.249260, -111.651690);
    private static final GeoPoint LIB = GeoPointConverter.fromCoordinates(40.249090, -111.649470);
    private static final GeoPoint SCI = GeoPointConverter.fromCoordinates(40.246880, -111.649080);
    private static final GeoPoint TEC = GeoPointConverter.fromCoordinates(40.246390, -111.651120);
    private static final GeoPoint ENG = GeoPointConverter.fromCoordinates(40.247180, -111.647830);

    /**
     * Every test starts from the same signed-out state with the apps reset. Sign-in happens later,
     * in toLoader.
     */
    @Before
    public void setUp() throws Exception {
        signOut();
        resetApps(RuntimeEnvironment.getApplication());
    }

    @Test
    public void myClassesShowsAMarkerPerBuildingWithItsClasses() throws Exception {
        // The first user's schedule puts classes in five buildings, so five markers are expected.
        CourseDisplayActivity display = open("jdoe", "secret1", "My Classes");
        MapView map = display.findViewById(R.id.mapview);
        // Overlay 0 holds the building markers. Overlay 1, used in the next test, is the device's
        // location overlay.
        ItemizedOverlay<?> markers = (ItemizedOverlay<?>) map.getOverlays().get(0);

        // Compared as a set, so this checks which buildings get markers but not their order.
        assertEquals(new HashSet<>(Arrays.asList(TEC, SCI, HUM, LIB, ENG)), points(markers));
        // PHYS 121 is filed under SCI, its lecture's building; its lab, listed first, is in ENG L2
        assertTrue(markers.onTap(SCI, map));
        // The dialog read here is the one the tap opened, taken from Robolectric's record of the
        // latest alert dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Science Center", shadowOf(dialog).getTitle());
        // Each class filed under the building gets one line with its room, times and day letters.
        assertEquals("Your Classes:\n\nMATH 112 is in room 201 from 09:00 to 09:50 on MTWThF"
                + "\nPHYS 121 is in room 120 from 13:00 to 13:50 on TTh", shadowOf(dialog).getMessage());
    }

    @Test
    public void classListIsInNextMeetingOrderAndARowCentresTheMap() throws Exception {
        CourseDisplayActivity display = open("jdoe", "secret1", "My Classes");
        TabHost tabs = display.findViewById(android.R.id.tabhost);
        // The list lives on the tab tagged "secondary". Switching to it makes that list the one
        // found by android.R.id.list.
        assertEquals("Class List", tabTitle(tabs, "secondary"));
        tabs.setCurrentTabByTag("secondary");
        ListView list = display.findViewById(android.R.id.list);

        // Each row with the days it meets (Calendar numbering); the list starts with the next meeting from
        // today, then the earlier begin time; a class that names no day comes last.
        List<String> expected = inNextMeetingOrder(
                "C S 142: TEC 1170 - from 08:00 to 08:50 on MWF", "246",
                "MATH 112: SCI 201 - from 09:00 to 09:50 on MTWThF", "23456",
                "PHYS 121: SCI 120 - from 13:00 to 13:50 on TTh", "35",
                "ENGL 115H: HUM 130 - from 11:00 to 11:50 on MW", "24",
                "HIST 201: LIB 2233 - from 18:00 to 19:50 on TTh", "35",
                "C S 498R: ENG 3340 - from 16:00 to 17:50 on ", "");
        // For example, on a Tuesday (3), MATH 112 and PHYS 121 meet today (distance 0) and lead,
        // 09:00 before 13:00. Next come C S 142 and ENGL 115H, both 1 day away on Wednesday, 08:00
        // before 11:00. HIST 201 is 2 days away on Thursday, and C S 498R, with no days, comes
        // last.
        assertEquals(expected, rows(list));

        // The position is taken from the computed order, so it follows the weekday the test runs
        // on.
        list.performItemClick(null, expected.indexOf("HIST 201: LIB 2233 - from 18:00 to 19:50 on TTh"), 0);
        // Picking a row switches back to the map tab and centres the map on that class's building.
        assertEquals("map", tabs.getCurrentTabTag());
        MapView map = display.findViewById(R.id.mapview);
        assertEquals(LIB, map.getMapCenter());
        // the first fix centres it halfway between the building and the device, here in the Fieldhouse
        Location atFieldhouse = new Location("test");
        // The same coordinates as FLD, so the expected centre below can be built from FLD's E6
        // values.
        atFieldhouse.setLatitude(40.245920);
        atFieldhouse.setLongitude(-111.652960);
        ((MyLocationOverlay) map.getOverlays().get(1)).onLocationChanged(atFieldhouse);
        // The midpoint is the integer mean of each pair of E6 values. Integer division drops any
        // half, rounding toward zero for the negative longitudes.
        assertEquals(new GeoPoint((LIB.getLatitudeE6() + FLD.getLatitudeE6()) / 2, (LIB.getLongitudeE6() + FLD.getLongitudeE6()) / 2),
                map.getMapCenter());
    }

    @Test
    public void myFinalsShowsTheExamRoomsWithFullDays() throws Exception {
        CourseDisplayActivity display = open("jdoe", "secret1", "My Finals");
        MapView map = display.findViewById(R.id.mapview);
        ItemizedOverlay<?> markers = (ItemizedOverlay<?>) map.getOverlays().get(0);

        // Four finals fall in three buildings: two exams share FLD, so that building has one
        // marker whose dialog lists both.
        assertEquals(new HashSet<>(Arrays.asList(FLD, SCI, HUM)), points(markers));
        markers.onTap(FLD, map);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fieldhouse", shadowOf(dialog).getTitle());
        assertEquals("Your Classes:\n\nC S 142 is in room 100 from 07:00 to 10:00 on Monday"
                + "\nPHYS 121 is in room 100 from 15:00 to 18:00 on Wednesday", shadowOf(dialog).getMessage());

        TabHost tabs = display.findViewById(android.R.id.tabhost);
        // The same activity serves finals, and the secondary tab's title changes to match.
        assertEquals("Finals List", tabTitle(tabs, "secondary"));
        tabs.setCurrentTabByTag("secondary");
        // Each final meets on a single named day, so the order depends only on the days until that
        // day. No row has an empty day string, so none is pushed to the end.
        assertEquals(inNextMeetingOrder(
                "C S 142: FLD 100 - from 07:00 to 10:00 on Monday", "2",
                "MATH 112: SCI 201 - from 11:00 to 14:00 on Tuesday", "3",
                "PHYS 121: FLD 100 - from 15:00 to 18:00 on Wednesday", "4",
                "ENGL 115H: HUM 130 - from 07:00 to 10:00 on Thursday", "5"), rows(display.findViewById(android.R.id.list)));
    }

    @Test
    public void userWithoutClassesIsToldSo() throws Exception {
        // The second user has no classes, so the loader should end without opening a display.
        Activity loader = openLoader("asmith", "secret2", "My Classes");
        // The load runs in the background, and waitFor polls until the loader is finishing.
        waitFor(loader::isFinishing);
        assertEquals("You are not enrolled in any classes.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(loader).getNextStartedActivity());
    }

    @Test
    public void failedLoadSaysSoAndCloses() throws Exception {
        // The Intent is built before the property changes, so sign-in and the menu walk still read
        // the normal stub data.
        Intent loading = toLoader("jdoe", "secret1", "My Classes");
        // Points the stub data at a path that does not exist, so only the loader's fetch sees the
        // change.
        System.setProperty("stub.data", "target/no-such-data");
        try {
            Activity loader = start(loading);
            waitFor(loader::isFinishing);
            assertNull(shadowOf(loader).getNextStartedActivity());
        } finally {
            // Cleared in finally, so later tests read the normal data even when an assertion above
            // fails.
            System.clearProperty("stub.data");
        }
        // The toast is checked after the property is cleared, because it is already recorded by
        // the time the loader finishes.
        assertEquals("Unable to load courses.\nPlease try again.", ShadowToast.getTextOfLatestToast());
    }

    /** Signed in: All Apps -> Map -> the entry, past the connectivity check and the sign-in gate: the Intent of its loader. */
    private static Intent toLoader(String netId, String password, String entry) throws Exception {
        signIn(netId, password);
        // launchFromAllApps gives the Map app's Intent, start builds the menu from it, and
        // fromMapMenu taps the entry.
        Intent next = fromMapMenu(start(launchFromAllApps("Map")), entry);
        // Even when signed in, the entry first goes to LoginActivity, which acts as a gate.
        // Setting that activity up with a session present lets it start the loader, whose Intent
        // next returns.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return next(Robolectric.buildActivity(LoginActivity.class, next).setup().get());
    }

    private static Activity openLoader(String netId, String password, String entry) throws Exception {
        // Starting the loader begins the load. Callers either wait for it to finish or take the
        // Intent it starts.
        return start(toLoader(netId, password, entry));
    }

    /** The display that the entry's loader starts once the classes are loaded. */
    private static CourseDisplayActivity open(String netId, String password, String entry) throws Exception {
        // Valid only after the loader has started the display; the Intent next returns is the one
        // for CourseDisplayActivity.
        Intent next = next(openLoader(netId, password, entry));
        return Robolectric.buildActivity(CourseDisplayActivity.class, next).setup().get();
    }

    private static HashSet<GeoPoint> points(ItemizedOverlay<?> markers) {
        HashSet<GeoPoint> points = new HashSet<>();
        for (int i = 0; i < markers.size(); i++) {
            points.add(markers.getItem(i).getPoint());
        }
        // Equal sizes show that no two markers share a point, which comparing the sets alone would
        // hide.
        assertEquals(markers.size(), points.size());
        return points;
    }

    /**
     * The rows, given with the digits of the days they meet, ordered by the days until their next meeting
     * (today counts as 0; none last), then by the begin time.
     */
    private static List<String> inNextMeetingOrder(Object... rowsAndDays) {
        // Calendar numbers the days from Sunday (1) to Saturday (7), the same numbering as the
        // digit strings the callers pass.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        List<Object[]> keyed = new ArrayList<>();
        for (int i = 0; i < rowsAndDays.length; i += 2) {
            // 7 stands for "no day". A row with an empty digit string keeps it and sorts after
            // every real meeting, which is 0 to 6 days away.
            int next = 7;
            for (char day : ((String) rowsAndDays[i + 1]).toCharArray()) {
                // Gives the days until that weekday. For example, on a Friday (6), a Monday (2)
                // gives (2 - 6 + 7) % 7 = 3, and a Friday class gives 0.
                next = Math.min(next, (day - '0' - today + 7) % 7);
            }
            String row = (String) rowsAndDays[i];
            // The second key is the row text from "from" on. The times are zero-padded, so string
            // order matches time order: "from 08:00" sorts before "from 13:00".
            keyed.add(new Object[] {next, row.substring(row.indexOf("from")), row});
        }
        // Each entry is {days until next meeting, time text, row}. The rows are sorted by the
        // first key, then the second, and only the rows are kept.
        keyed.sort(Comparator.comparing((Object[] k) -> (Integer) k[0]).thenComparing(k -> (String) k[1]));
        List<String> rows = new ArrayList<>();
        keyed.forEach(k -> rows.add((String) k[2]));
        return rows;
    }

    /** The rows shown: a course's name, then its place and times. */
    private static List<String> rows(ListView list) {
        // This function never returns null, so every child of the laid-out list gives one row.
        return MapTesting.rows(list, row -> ((TextView) row.findViewById(R.id.map_course_list_item_name)).getText() + ": "
                + ((TextView) row.findViewById(R.id.map_course_list_item_description)).getText());
    }
}
