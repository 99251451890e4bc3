/*
 * Drives the Course Catalog app while signed in, through terms, departments, courses and course
 * details, section lists by location and availability, and section details. It also covers empty
 * departments, unknown dialog ids and screens rotated mid-load. Each hop follows one path: tap()
 * clicks a row, takes the started Intent and passes it through a Parcel in start(), then builds
 * the next activity and waits for its loading view to disappear. rows() flattens each row into its
 * texts joined by " / ", recursing into nested layouts. rotatedWhileLoading blocks AsyncTask's
 * serial executor with a latch, so each screen is recreated before its first load can run.
 */
package edu.byu.suite.apps.coursecatalog;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import edu.byu.suite.R;

import static edu.byu.suite.SuiteTesting.launchFromAllApps;
import static edu.byu.suite.SuiteTesting.parcelled;
import static edu.byu.suite.SuiteTesting.resetApps;
import static edu.byu.suite.SuiteTesting.signIn;
import static edu.byu.suite.SuiteTesting.signOut;
import static edu.byu.suite.SuiteTesting.waitFor;
import static edu.byu.suite.SuiteTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseCatalogTest {

    @Before
    public void setUp() throws Exception {
        // Signs out before the reset so no earlier session remains, then signs in after it, so
        // every test uses the same account.
        signOut();
        resetApps(RuntimeEnvironment.getApplication());
        signIn("jdoe", "secret1");
    }

    @Test
    public void termsDepartmentsCoursesAndCourseDetails() {
        CourseCatalogActivity catalog = openCatalog();
        assertEquals(Arrays.asList("FALL 2014", "WINTER 2015", "SPRING 2015"), rows(catalog));

        // Row 0 is the first term, and the departments screen shows it as its title.
        ViewDepartmentsActivity departments = tap(catalog, 0, ViewDepartmentsActivity.class);
        assertEquals("FALL 2014", text(departments, R.id.course_catalog_list_title));
        assertEquals(Arrays.asList("C S / Computer Science", "MATH / Mathematics"), rows(departments));

        ViewCoursesActivity courses = tap(departments, 0, ViewCoursesActivity.class);
        assertEquals("C S - FALL 2014", text(courses, R.id.course_catalog_list_title));
        assertEquals(Arrays.asList("Intro to Computer Programming / 142", "Data Structures / 235"), rows(courses));

        ViewCourseDetailsActivity course = tap(courses, 0, ViewCourseDetailsActivity.class);
        // Details fill in after the screen starts, so this waits for the course title before
        // reading any field.
        waitFor(() -> !text(course, R.id.course_details_course_title).isEmpty());
        assertEquals("C S 142 - FALL 2014", text(course, R.id.course_details_title));
        assertEquals("Intro to Computer Programming", text(course, R.id.course_details_course_title));
        assertEquals("Problem solving and programming in a high-level language.", text(course, R.id.course_details_description));
        assertEquals("3.0", text(course, R.id.course_details_credit_hours));
        assertEquals("None", text(course, R.id.course_details_prerequisites));
        // The header lines are joined with newlines in one view.
        assertEquals("Lab required\nFee applies", text(course, R.id.course_details_headers));
        assertEquals("Fall, Winter, Spring, Summer", text(course, R.id.course_details_when_taught));
    }

    @Test
    public void allOrAvailableSectionsOfEitherLocation() {
        // sections() takes a fresh path from the catalog each time, so the all-sections and
        // available-sections screens are separate activities.
        ViewCourseSectionsActivity all = sections(R.id.course_view_all_sections);
        assertEquals("C S 142 - FALL 2014", text(all, R.id.course_sections_title));
        assertEquals("ALL SECTIONS", text(all, R.id.course_sections_description));
        assertEquals(Arrays.asList(
                "001 / Smith, John / MWF  9:00a - 9:50a  TMCB  1170\nT  1:00p - 1:50p  TMCB  1060",
                "002 / Jones, Ann / TTh  11:00a - 12:15p  JKB  1102"), rows(all));
        // The SLC button switches the same screen to the other location's sections, replacing the
        // rows in place.
        all.findViewById(R.id.course_section_list_slc).performClick();
        assertEquals(Arrays.asList("501 / Brown, Tom / T  6:00p - 8:30p  SLC  210"), rows(all));

        ViewCourseSectionsActivity available = sections(R.id.course_view_available_sections);
        assertEquals("AVAILABLE SECTIONS", text(available, R.id.course_sections_description));
        // Only section 001 remains here: sectionShowsItsDetails shows it has 5 seats, while row 1
        // has 0.
        assertEquals(Arrays.asList("001 / Smith, John / MWF  9:00a - 9:50a  TMCB  1170\nT  1:00p - 1:50p  TMCB  1060"), rows(available));
    }

    @Test
    public void sectionShowsItsDetails() {
        ViewSectionDetailsActivity open = tap(sections(R.id.course_view_all_sections), 0, ViewSectionDetailsActivity.class);
        assertEquals("C S 142 - 001 - FALL 2014", text(open, R.id.course_section_title));
        assertEquals("MWF  9:00a - 9:50a  TMCB  1170\nT  1:00p - 1:50p  TMCB  1060", text(open, R.id.course_section_days));
        assertEquals("No", text(open, R.id.course_section_permission));
        assertEquals("5", text(open, R.id.course_section_avail_seats));
        assertEquals("100", text(open, R.id.course_section_size));
        assertEquals("Smith, John", text(open, R.id.course_section_instructor));
        assertEquals("09/02/2014", text(open, R.id.course_section_begin));
        assertEquals("12/10/2014", text(open, R.id.course_section_end));
        assertEquals("$25.00", text(open, R.id.course_section_fee));

        // Row 1 opens the section with no seats left, which also needs permission.
        ViewSectionDetailsActivity full = tap(sections(R.id.course_view_all_sections), 1, ViewSectionDetailsActivity.class);
        assertEquals("Yes", text(full, R.id.course_section_permission));
        assertEquals("0", text(full, R.id.course_section_avail_seats));
    }

    @Test
    public void dialogOfAnotherIdIsNoneOnListAndDetailScreens() {
        CourseCatalogActivity catalog = openCatalog();
        // showDialog returns false when the activity creates no dialog for the id, so id 1 must be
        // one these screens do not handle.
        assertFalse(catalog.showDialog(1, null));
        ViewCoursesActivity courses = tap(tap(catalog, 0, ViewDepartmentsActivity.class), 0, ViewCoursesActivity.class);
        assertFalse(tap(courses, 0, ViewCourseDetailsActivity.class).showDialog(1, null));
    }

    @Test
    public void termWithoutDepartmentsSaysNothingFound() {
        ViewDepartmentsActivity departments = tap(openCatalog(), 2, ViewDepartmentsActivity.class);
        // An empty term leaves the adapter empty and swaps the loading view for the loaded-empty
        // view.
        assertEquals(0, departments.getListAdapter().getCount());
        assertEquals(View.GONE, departments.findViewById(R.id.course_catalog_list_empty_loading).getVisibility());
        assertEquals(View.VISIBLE, departments.findViewById(R.id.course_catalog_list_empty_loaded).getVisibility());
    }

    @Test
    public void screensRotatedWhileLoadingLoadOnceAndHideTheDialog() {
        // Each level goes through rotatedWhileLoading, using the Intent that the previous level's
        // first row starts.
        CourseCatalogActivity catalog = rotatedWhileLoading(CourseCatalogActivity.class, launchFromAllApps("Course Catalog"));
        assertEquals(Arrays.asList("FALL 2014", "WINTER 2015", "SPRING 2015"), rows(catalog));
        ViewDepartmentsActivity departments = rotatedWhileLoading(ViewDepartmentsActivity.class, clicked(catalog));
        // A count of 2 rather than 4 shows the departments were not loaded a second time by the
        // rebuilt screen.
        assertEquals(2, departments.getListAdapter().getCount());
        ViewCoursesActivity courses = rotatedWhileLoading(ViewCoursesActivity.class, clicked(departments));
        assertEquals(2, courses.getListAdapter().getCount());
        ViewCourseDetailsActivity course = rotatedWhileLoading(ViewCourseDetailsActivity.class, clicked(courses));
        assertEquals("Intro to Computer Programming", text(course, R.id.course_details_course_title));
    }

    /** Starts the screen and rotates it while its first load is held back; once it has loaded, no dialog is left up. */
    private static <T extends Activity> T rotatedWhileLoading(Class<T> type, Intent intent) {
        // A one-count latch keeps the blocking task waiting until the countDown below.
        CountDownLatch held = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time, so any load queued on it waits behind this
        // blocker.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // setup() creates the screen and queues its load; recreate() then tears it down and
        // rebuilds it, as a rotation does, while that load is still held back.
        T screen = Robolectric.buildActivity(type, parcelled(intent)).setup().recreate().get();
        // Releasing the latch lets the queued loads run; waitFor then keeps looping until the
        // latest dialog is no longer showing.
        held.countDown();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    /** The Intent that tapping the first row starts. */
    private static Intent clicked(ListActivity from) {
        ListView list = from.getListView();
        // Always position 0; the Intent is returned unstarted so the caller can start it its own
        // way.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return shadowOf(from).getNextStartedActivity();
    }

    /** All Apps -> Course Catalog, past the connectivity check, with its terms loaded. */
    private static CourseCatalogActivity openCatalog() {
        CourseCatalogActivity catalog = start(CourseCatalogActivity.class, launchFromAllApps("Course Catalog"));
        // Terms arrive asynchronously, so this waits until at least one row exists.
        waitFor(() -> catalog.getListAdapter().getCount() > 0);
        return catalog;
    }

    /** The first course of the first department of the first term, then one of its section buttons. */
    private static ViewCourseSectionsActivity sections(int button) {
        ViewCoursesActivity courses = tap(tap(openCatalog(), 0, ViewDepartmentsActivity.class), 0, ViewCoursesActivity.class);
        ViewCourseDetailsActivity course = tap(courses, 0, ViewCourseDetailsActivity.class);
        waitFor(() -> !text(course, R.id.course_details_course_title).isEmpty());
        // The button passed in decides whether all or only available sections open.
        course.findViewById(button).performClick();
        return start(ViewCourseSectionsActivity.class, shadowOf(course).getNextStartedActivity());
    }

    /** Taps a row and starts the screen it opens, waiting for any list that screen loads. */
    private static <T extends Activity> T tap(ListActivity from, int position, Class<T> type) {
        ListView list = from.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        T next = start(type, shadowOf(from).getNextStartedActivity());
        // Only list screens other than the sections screen wait for
        // course_catalog_list_empty_loading to turn GONE; detail screens and the sections screen
        // are returned as soon as they are set up.
        if (next instanceof ListActivity && !(next instanceof ViewCourseSectionsActivity)) {
            waitFor(() -> next.findViewById(R.id.course_catalog_list_empty_loading).getVisibility() == View.GONE);
        }
        return next;
    }

    /** Starts the screen with the Intent after a trip through a Parcel, as between activities on a device. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, parcelled(intent)).setup().get();
    }

    /** Each row's texts, joined with " / ". */
    private static List<String> rows(ListActivity screen) {
        ListView list = screen.getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static String texts(View view) {
        // A TextView gives its text; any other view is cast to ViewGroup and its children's texts
        // are joined in child order with " / ", so a section row reads number / instructor /
        // schedule.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            texts.add(texts(((ViewGroup) view).getChildAt(i)));
        }
        return String.join(" / ", texts);
    }
}
