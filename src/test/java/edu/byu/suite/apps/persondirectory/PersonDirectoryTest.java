/*
 * Robolectric tests of the person directory search. setUp signs in, and each test opens the
 * directory from All Apps. The search helper fills in the last name, first name and population
 * spinner, taps Search, and waits for background tasks. The test then checks the toast or the
 * activity that was started. Each started Intent goes through a Parcel before the next activity is
 * built from it, and other tests check the failure, no-network and no-match paths.
 */
package edu.byu.suite.apps.persondirectory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import edu.byu.suite.R;

import static edu.byu.suite.SuiteTesting.launchFromAllApps;
import static edu.byu.suite.SuiteTesting.parcelled;
import static edu.byu.suite.SuiteTesting.resetApps;
import static edu.byu.suite.SuiteTesting.signIn;
import static edu.byu.suite.SuiteTesting.signOut;
import static edu.byu.suite.SuiteTesting.waitFor;
import static edu.byu.suite.SuiteTesting.waitForTasks;
import static edu.byu.suite.SuiteTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonDirectoryTest {

    /**
     * Positions in the search-type spinner, passed straight to setSelection.
     */
    private static final int EMPLOYEES = 1;
    private static final int BOTH = 2;

    @Before
    public void setUp() throws Exception {
        signOut();
        resetApps(RuntimeEnvironment.getApplication());
        signIn("jdoe", "secret1");
    }

    @Test
    public void oneMatchOpensThatPersonWithJobEmailAndTheAddressesThatExist() {
        // "Van Dyke" goes out as Van*Dyke; the first name and Faculty/Staff leave one of three.
        PersonDisplayActivity person = next(search("Van Dyke", "Jo", EMPLOYEES), PersonDisplayActivity.class);
        assertEquals("Van Dyke, Joanna", text(person, R.id.person_directory_display_name));
        assertEquals("Research Assistant\nChemistry", text(person, R.id.person_directory_display_job));
        assertEquals("joanna_vandyke@example.edu", text(person, R.id.person_directory_display_email));
        assertEquals("45 Canyon Rd\nProvo, UT 84604", text(person, R.id.person_directory_display_home_address));
        assertEquals("801-555-0142", text(person, R.id.person_directory_display_home_phone));
        assertEquals("C-210 Chemistry Hall\nProvo, UT 84602", text(person, R.id.person_directory_display_work_address));
        // This person has no work phone, so its view is gone rather than left empty.
        assertEquals(View.GONE, person.findViewById(R.id.person_directory_display_work_phone).getVisibility());
        // With no permanent address, the label, the address and the phone are all hidden.
        for (int id : new int[] {R.id.person_directory_display_permanent_address_label,
                R.id.person_directory_display_permanent_address, R.id.person_directory_display_permanent_phone}) {
            assertEquals(View.GONE, person.findViewById(id).getVisibility());
        }

        // A long click on the home address starts a geo: VIEW Intent. Its query joins the address
        // lines with a space and encodes spaces as plus signs, keeping the comma.
        person.findViewById(R.id.person_directory_display_home_address).performLongClick();
        Intent map = shadowOf(person).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:0,0?q=45+Canyon+Rd+Provo,+UT+84604", map.getDataString());
    }

    @Test
    public void severalMatchesListThemAndLoadTheNextPageAtTheEnd() {
        ResultListActivity results = next(search("smith", "", BOTH), ResultListActivity.class);
        ListView list = results.getListView();
        // Lets the first pages of results finish loading before the list is counted.
        waitForTasks();
        // Pages of five: the second comes as the list opens (its scroll listener is told of an
        // empty list), the third only once the end is reached; the footer stays until then.
        assertEquals(11, list.getCount());
        assertEquals("Smith, Adam", row(list, 0, R.id.basic_two_field_list_item_big).getText().toString());
        assertEquals("Professor - Physics", row(list, 0, R.id.basic_two_field_list_item_small).getText().toString());
        // Row 1 has no job line, so its small field is gone.
        assertEquals(View.GONE, row(list, 1, R.id.basic_two_field_list_item_small).getVisibility());
        assertEquals("Finance", row(list, 6, R.id.basic_two_field_list_item_small).getText().toString());
        // getView builds the row for position 6 directly, so the test does not depend on which
        // rows are laid out.
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
        assertEquals("Finance", text(next(results, PersonDisplayActivity.class), R.id.person_directory_display_job));

        // Selecting the last row counts as reaching the end and asks for the third page.
        list.setSelection(10);
        waitFor(() -> list.getFooterViewsCount() == 0);
        // 12 is the ten people plus a short last page of two, with the footer gone.
        assertEquals(12, list.getCount());
        assertEquals("Smith, Kate", row(list, 11, R.id.basic_two_field_list_item_big).getText().toString());
    }

    @Test
    public void noMatchSaysNoResultsFound() {
        Activity directory = search("Nobody", "", BOTH);
        // No activity is started; the directory stays open with the toast.
        assertEquals("No Results Found.\nPlease Try Again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(directory).getNextStartedActivity());
    }

    @Test
    public void failedSearchSaysSoAndStaysOnTheForm() throws Exception {
        PersonDirectoryActivity directory = openDirectory();
        signOut(); // the search then goes without a session
        ((TextView) directory.findViewById(R.id.person_directory_search_lname)).setText("Smith");
        directory.findViewById(R.id.person_directory_search_button).performClick();
        // The search task fails without a session and reports through the toast checked below.
        waitForTasks();
        assertEquals("Error searching directory.\nPlease Try Again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(directory).getNextStartedActivity());
    }

    @Test
    public void searchWithoutNetworkShowsTheConnectivityMessageAndSendsNothing() {
        PersonDirectoryActivity directory = openDirectory();
        // With no active network, the connectivity check must stop the search before it is sent.
        shadowOf((ConnectivityManager) directory.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The task count of AsyncTask's pool before the tap. The same count afterwards shows that
        // no search task was queued.
        long tasks = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getTaskCount();
        ((TextView) directory.findViewById(R.id.person_directory_search_lname)).setText("Smith");
        directory.findViewById(R.id.person_directory_search_button).performClick();
        assertEquals(directory.getString(R.string.connectivity_error), ShadowToast.getTextOfLatestToast());
        assertEquals(tasks, ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getTaskCount());
        assertNull(shadowOf(directory).getNextStartedActivity());
    }

    /** All Apps -> Person Directory, past the connectivity check when one is due. */
    private static PersonDirectoryActivity openDirectory() {
        // setup takes the activity through create, start and resume, so its views can be filled in
        // at once.
        return Robolectric.buildActivity(PersonDirectoryActivity.class, launchFromAllApps("Person Directory")).setup().get();
    }

    /** Types the names, picks the population and taps Search, then waits for the answer. */
    private static Activity search(String lname, String fname, int population) {
        PersonDirectoryActivity directory = openDirectory();
        ((TextView) directory.findViewById(R.id.person_directory_search_lname)).setText(lname);
        ((TextView) directory.findViewById(R.id.person_directory_search_fname)).setText(fname);
        ((Spinner) directory.findViewById(R.id.person_directory_search_type)).setSelection(population, false);
        directory.findViewById(R.id.person_directory_search_button).performClick();
        // Waits for the search task, so the toast or started activity is there when the caller
        // checks.
        waitForTasks();
        return directory;
    }

    /** The activity that from started; its Intent goes through a Parcel, as between activities on a device. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the started Intent removes it, so a later call sees the next one.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, parcelled(started)).setup().get();
    }

    private static TextView row(ListView list, int position, int id) {
        // A fresh view from the adapter rather than a laid-out child, so any position can be read.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }
}
