/*
 * Robolectric tests of the home screen: the tabbed main activity, the what's-new and about
 * screens, the All Apps list, the Favorites list with its edit mode, drag reordering and removal,
 * and the connectivity check that runs before an app starts. Each test begins and ends with
 * SuiteTesting.resetApps, so the AppManager singleton and the stored favorites are empty on entry
 * and nothing added here carries over. Apps are found by display name through appNamed. A launch
 * is checked by reading the intents the shadows record, and a test builds the next activity from
 * that intent only when it needs to drive that activity too.
 */
package edu.byu.suite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import edu.byu.suite.apps.App;
import edu.byu.suite.apps.AppManager;
import edu.byu.suite.apps.map.MapMainActivity;
import edu.byu.suite.apps.share.ShareAppActivity;
import edu.byu.suite.common.ConnectivityCheckingActivity;
import edu.byu.suite.favorites.FavoritesActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import static edu.byu.suite.SuiteTesting.waitFor;
import static edu.byu.suite.SuiteTesting.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Static counter shared by every test in the JVM. Each newWifiNetwork call takes the current
     * value and then increments it, giving 100, 101 and so on, so each call reports a network id
     * different from the one before.
     */
    private static int network = 100;

    /**
     * Robolectric's application for the current test, set again in setUp; it is passed to
     * AppManager.getInstance and used to read resources.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SuiteTesting.resetApps(app);
    }

    @After
    public void tearDown() {
        // Clearing again after the test keeps favorites added here out of whatever test runs next
        // against the same store.
        SuiteTesting.resetApps(app);
    }

    /**
     * Linear scan over the activities whose "is_app" metadata is true, with an exact,
     * case-sensitive name match; the first match wins. An unknown name throws an AssertionError
     * naming the app, rather than failing later on a null.
     */
    private App appNamed(String name) {
        for (App each : AppManager.getInstance(app).findActivitiesWithMetadata("is_app", true)) {
            if (each.getName().equals(name)) {
                return each;
            }
        }
        throw new AssertionError("no app " + name);
    }

    @Test
    public void mainScreenShowsThreeTabsAndStartsOnFavoritesOnlyWhenThereIsOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost host = main.getTabHost();
        String[] tags = {"favorites", "all", "settings"};
        String[] labels = {"Favorites", "All Apps", "Settings"};
        for (int i = 0; i < tags.length; i++) {
            // The shadow TabHost records each TabSpec by tag, and the indicator view is built from
            // that spec, so the label and the icon are checked without a real tab widget.
            View indicator = shadowOf(shadowOf(host).getSpecByTag(tags[i])).getIndicatorAsView();
            assertEquals(labels[i], ((TextView) indicator.findViewById(R.id.tabsText)).getText().toString());
            assertNotNull(((ImageView) indicator.findViewById(R.id.tabsImage)).getDrawable());
        }
        // setUp left no favorites, so the main screen opens on the "all" tab.
        assertEquals("all", host.getCurrentTabTag());

        AppManager.getInstance(app).addToFavorites(appNamed("Feedback"));
        // A new activity is built so that the starting tab is chosen again, now with exactly one
        // favorite stored.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("favorites", main.getTabHost().getCurrentTabTag());
    }

    @Test
    public void whatsNewOpensOncePerVersionListsItsItemsAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Any AsyncTasks started during setup must finish and post back to the main looper before
        // the started intent is read.
        waitForTasks();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WhatsNewActivity.class.getName(), next.getComponent().getClassName());

        // A second main screen in the same test starts nothing: the what's-new screen is shown
        // once per version, and that choice outlives the first activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTasks();
        assertNull(shadowOf(again).getNextStartedActivity());

        WhatsNewActivity whatsNew = Robolectric.buildActivity(WhatsNewActivity.class, next).setup().get();
        ListView list = whatsNew.findViewById(R.id.whats_new_list);
        String[] items = app.getResources().getStringArray(R.array.whats_new_item);
        String[] descs = app.getResources().getStringArray(R.array.whats_new_desc);
        assertEquals(items.length, list.getAdapter().getCount());
        // Position 1 is the second entry; its big and small texts must come from the same index of
        // the two parallel string arrays.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(items[1], ((TextView) row.findViewById(R.id.basic_two_field_list_item_big)).getText().toString());
        assertEquals(descs[1], ((TextView) row.findViewById(R.id.basic_two_field_list_item_small)).getText().toString());
        whatsNew.findViewById(R.id.whats_new_close).performClick();
        assertTrue(whatsNew.isFinishing());
    }

    @Test
    public void aboutMenuShowsVersionAndCopyright() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A PopupMenu with a null anchor serves only as a source of an empty Menu to pass to
        // onCreateOptionsMenu.
        Menu menu = new PopupMenu(main, null).getMenu();
        main.onCreateOptionsMenu(menu);
        assertEquals("About", menu.findItem(R.id.main_menu_about).getTitle().toString());
        menu.performIdentifierAction(R.id.main_menu_about, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Intents started earlier, such as the what's-new screen, are still queued ahead, so the
        // loop pops entries until it reaches the AboutActivity intent.
        while (next != null && !AboutActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        Activity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals("Version 2.1_45", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals(app.getString(R.string.copyright), ((TextView) about.findViewById(R.id.about_copyright)).getText().toString());
    }

    @Test
    public void allAppsListsAppsByNameAndAddMakesAFavorite() {
        // Favorites is built first and kept as a controller so it can be paused and resumed at the
        // end, as a tab that stayed open.
        ActivityController<FavoritesActivity> favorites = Robolectric.buildActivity(FavoritesActivity.class).setup();
        AllAppsActivity all = Robolectric.buildActivity(AllAppsActivity.class).setup().get();
        ListView list = all.getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((App) list.getAdapter().getItem(i)).getName());
        }
        List<String> sorted = new ArrayList<>(names);
        // A case-insensitive sort of a copy must give back the adapter's order exactly, so the
        // list is sorted by name ignoring case.
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, names);
        assertTrue(names.contains("Feedback") && names.contains("Share App"));

        // The row is found by the app's index in names, which matches the adapter position because
        // names was filled in adapter order.
        View row = list.getAdapter().getView(names.indexOf("Share App"), null, list);
        assertEquals("Tell a friend about this app", ((TextView) row.findViewById(R.id.app_list_item_rowDescription)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.app_list_item_icon)).getDrawable());
        Button add = row.findViewById(R.id.app_list_item_editButton);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        assertEquals(View.GONE, add.getVisibility());
        assertEquals("Share App", AppManager.getInstance(app).getFavorites().get(0).getName());
        // A freshly built row also hides the button, so the favorite state comes from AppManager
        // and not only from the view that was clicked.
        View again = list.getAdapter().getView(names.indexOf("Share App"), null, list);
        assertEquals(View.GONE, again.findViewById(R.id.app_list_item_editButton).getVisibility());

        // the Favorites tab, still open, sees a favorite added after the map was opened and left
        Robolectric.buildActivity(MapMainActivity.class, SuiteTesting.launchFromAllApps("Map")).setup().destroy();
        SuiteTesting.appRow(all, "Feedback").findViewById(R.id.app_list_item_editButton).performClick();
        // Pausing and resuming is how the open Favorites screen notices the change; 2 counts Share
        // App and Feedback.
        favorites.pause().resume();
        assertEquals(2, favorites.get().getListView().getAdapter().getCount());
    }

    /**
     * Builds a new row with no view to reuse and reads its title text.
     */
    private static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.favorites_item_title)).getText().toString();
    }

    @Test
    public void favoritesKeepTheirOrderAndAreEditedRemovedAndReordered() {
        AppManager manager = AppManager.getInstance(app);
        // Share App is added before Feedback, and the list is expected to show them in that order.
        manager.addToFavorites(appNamed("Share App"));
        manager.addToFavorites(appNamed("Feedback"));
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView list = favorites.getListView();
        assertEquals("Share App", title(list, 0));
        assertEquals("Feedback", title(list, 1));

        Button edit = favorites.findViewById(R.id.favorites_edit_button);
        View row = list.getAdapter().getView(0, null, list);
        // Outside edit mode the remove button is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.favorites_item_remove_button).getVisibility());
        edit.performClick();
        assertEquals("Done", edit.getText().toString());
        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.favorites_item_remove_button).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.favorites_move_icon).getVisibility());

        // drag the first row onto the second
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp and x = 10; each y is 5 px below a row's top edge,
        // so it lands inside that row.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, first.getTop() + 5, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, second.getTop() + 5, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, second.getTop() + 5, 0));
        assertEquals("Feedback", title(list, 0));
        assertEquals("Share App", title(list, 1));
        // Dropping the singleton makes getInstance load again from storage, which proves the new
        // order was saved and not only held in memory.
        AppManager.close();
        assertEquals("Feedback", AppManager.getInstance(app).getFavorites().get(0).getName());

        row = list.getAdapter().getView(0, null, list);
        // Row 0 is Feedback after the drag; removing it first asks for confirmation.
        row.findViewById(R.id.favorites_item_remove_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to remove this app from your favorites?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the looper lets the dialog's positive action update the list before it is
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Share App", title(list, 0));
    }

    /**
     * Builds a WifiInfo with the next id from the counter and sets it as the connection info on
     * the shadow WifiManager that the context hands out.
     */
    private static void newWifiNetwork(Context context) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(network++);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void tappingAnAppChecksTheConnectionThenLaunchesIt() {
        AllAppsActivity all = Robolectric.buildActivity(AllAppsActivity.class).setup().get();
        newWifiNetwork(all);
        // With a new network just reported, the tap goes to ConnectivityCheckingActivity instead
        // of straight to the app.
        SuiteTesting.appRow(all, "Share App").performClick();
        Intent gate = shadowOf(all).getNextStartedActivity();
        assertEquals(ConnectivityCheckingActivity.class.getName(), gate.getComponent().getClassName());

        ConnectivityCheckingActivity check = Robolectric.buildActivity(ConnectivityCheckingActivity.class, gate).setup().get();
        // The check does its work off the main thread; waitFor keeps running the main looper until
        // the activity finishes, or fails after 20 s.
        waitFor(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // After a successful check, the check activity itself starts the app.
        assertEquals(ShareAppActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

        // from Favorites, on another network, the same gate
        AppManager.getInstance(app).addToFavorites(appNamed("Feedback"));
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        newWifiNetwork(favorites);
        ListView list = favorites.getListView();
        // Position 0 is the only favorite, Feedback.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        gate = shadowOf(favorites).getNextStartedActivity();
        assertEquals(ConnectivityCheckingActivity.class.getName(), gate.getComponent().getClassName());
        // The gate carries the app's own intent as an extra under NEXT_INTENT_EXTRA_KEY.
        Intent next = gate.getParcelableExtra(ConnectivityCheckingActivity.NEXT_INTENT_EXTRA_KEY);
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTappingAnAppShowsTheMessageAndLaunchesNothing() {
        AllAppsActivity all = Robolectric.buildActivity(AllAppsActivity.class).setup().get();
        // With no active network, the tap shows the connectivity error toast and starts nothing,
        // not even the check activity.
        shadowOf((ConnectivityManager) all.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SuiteTesting.appRow(all, "Share App").performClick();
        assertEquals(app.getString(R.string.connectivity_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(all).getNextStartedActivity());
    }
}
