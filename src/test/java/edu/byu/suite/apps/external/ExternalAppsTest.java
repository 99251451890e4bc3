/*
 * Robolectric tests for suite entries that are not native screens: pages shown in
 * SuiteWebViewActivity and Daily Universe, which runs as a separate app. Each test starts from the
 * app state reset in setUp and launches entries as All Apps does, through SuiteTesting helpers.
 * The tests then check the URL each page loads, the Intents the screens start and whether each
 * screen finishes.
 */
package edu.byu.suite.apps.external;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import edu.byu.suite.AllAppsActivity;
import edu.byu.suite.R;
import edu.byu.suite.SuiteTesting;
import edu.byu.suite.SuiteWebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExternalAppsTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the app state that
        // SuiteTesting.resetApps sets up and not from what an earlier test left.
        SuiteTesting.resetApps(RuntimeEnvironment.getApplication());
    }

    @Test
    public void webPageAppsOpenTheirPages() throws Exception {
        // getDeclaredMethod finds the method even when it is not public, and setAccessible lets
        // the test call it.
        Method getUrl = SuiteWebViewActivity.class.getDeclaredMethod("getUrl");
        getUrl.setAccessible(true);
        // Each label is started twice: once to check the loaded page and the Done button, once to
        // check the open-in-browser button, since both buttons finish the screen.
        for (String label : new String[] {"Homepage", "TV", "Library", "Speech Finder", "Sports"}) {
            Activity page = SuiteTesting.start(SuiteTesting.launchFromAllApps(label));
            String url = (String) getUrl.invoke(page);
            // The URL the activity reports must be the last one its WebView loaded.
            assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            page.findViewById(R.id.done_button).performClick();
            assertTrue(page.isFinishing());

            page = SuiteTesting.start(SuiteTesting.launchFromAllApps(label));
            page.findViewById(R.id.web_open_in_browser).performClick();
            // getNextStartedActivity takes the next Intent the shadow recorded, here the browser
            // launch.
            Intent browser = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(url, browser.getDataString());
            assertTrue(page.isFinishing());
        }

        // after a rotation the restored page keeps the app's own clients
        Intent sports = SuiteTesting.launchFromAllApps("Sports");
        // setup() runs create, start and resume, and recreate() destroys and rebuilds the activity
        // as a rotation does, so the check runs on the restored instance.
        Activity page = Robolectric.buildActivity(SportsActivity.class, sports).setup().recreate().get();
        assertNotNull(shadowOf((WebView) page.findViewById(R.id.webview)).getWebViewClient());
    }

    @Test
    public void separateAppAsksFirstThenOpensItOrItsStorePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The controller is kept so the screen's instance state can be saved while the dialog is
        // up.
        ActivityController<AllAppsActivity> controller = Robolectric.buildActivity(AllAppsActivity.class).setup();
        AllAppsActivity all = controller.get();
        SuiteTesting.appRow(all, "Daily Universe").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first tap only asks; nothing is launched until the positive button is pressed.
        assertEquals("Daily Universe launches as a separate app.", shadowOf(dialog).getMessage().toString());
        // the screen's saved state, the question's App included, goes into a Parcel as the system writes it
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // Bundle.writeToParcel throws if any value in the saved state cannot be written to a
        // Parcel.
        saved.writeToParcel(Parcel.obtain(), 0);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog may close later, so the test polls until it is hidden; a negative answer must
        // start nothing.
        SuiteTesting.waitFor(() -> !dialog.isShowing());
        assertNull(shadowOf(all).getNextStartedActivity());

        SuiteTesting.appRow(all, "Daily Universe").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent launch = SuiteTesting.launched(all);
        // With no package installed for the app, DailyUniverseActivity sends the user to the store
        // page and finishes.
        Activity du = Robolectric.buildActivity(DailyUniverseActivity.class, launch).setup().get();
        assertEquals("market://details?id=DailyUniverse.TheDu", shadowOf(du).getNextStartedActivity().getDataString());
        assertTrue(du.isFinishing());

        // Registers a MAIN/LAUNCHER activity under the app's package in the shadow package
        // manager, so the app looks installed.
        ComponentName other = new ComponentName("DailyUniverse.TheDu", "DailyUniverse.TheDu.Main");
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(other, filter);
        // The same launch Intent now starts the installed component directly instead of the store
        // page.
        du = Robolectric.buildActivity(DailyUniverseActivity.class, launch).setup().get();
        assertEquals(other, shadowOf(du).getNextStartedActivity().getComponent());
    }
}
