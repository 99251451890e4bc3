package edu.byu.suite.apps.external;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import edu.byu.suite.AllAppsActivity;
import edu.byu.suite.R;
import edu.byu.suite.SuiteTesting;
import edu.byu.suite.SuiteWebViewActivity;
import edu.byu.suite.common.ConnectivityCheckingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExternalAppsTest {



    @Before
    public void setUp() {
        SuiteTesting.resetApps(RuntimeEnvironment.getApplication());
    }

    /** The row of a list of apps (All Apps or search results) that shows this label. */
    public static View row(ListActivity activity, String label) {
        ListAdapter adapter = activity.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, activity.getListView());
            if (label.equals(((TextView) row.findViewById(R.id.app_list_item_rowTitle)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(label + " is not listed");
    }

    /** The app that a tap started, past the connectivity check when one is due. */
    private static Intent launched(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent.getComponent().getClassName().equals(ConnectivityCheckingActivity.class.getName())) {
            Activity check = Robolectric.buildActivity(ConnectivityCheckingActivity.class, intent).setup().get();
            SuiteTesting.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
            intent = shadowOf(check).getNextStartedActivity();
        }
        return intent;
    }

    private static Activity open(String label) throws Exception {
        AllAppsActivity all = Robolectric.buildActivity(AllAppsActivity.class).setup().get();
        row(all, label).performClick();
        Intent intent = launched(all);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void webPageAppsOpenTheirPages() throws Exception {
        Method getUrl = SuiteWebViewActivity.class.getDeclaredMethod("getUrl");
        getUrl.setAccessible(true);
        for (String label : new String[] {"Homepage", "TV", "Library", "Speech Finder", "Sports"}) {
            Activity page = open(label);
            String url = (String) getUrl.invoke(page);
            assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            page.findViewById(R.id.done_button).performClick();
            assertTrue(page.isFinishing());

            page = open(label);
            page.findViewById(R.id.web_open_in_browser).performClick();
            Intent browser = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(url, browser.getDataString());
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void separateAppAsksFirstThenOpensItOrItsStorePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AllAppsActivity all = Robolectric.buildActivity(AllAppsActivity.class).setup().get();
        row(all, "Daily Universe").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Daily Universe launches as a separate app.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        SuiteTesting.waitFor(() -> !dialog.isShowing());
        assertNull(shadowOf(all).getNextStartedActivity());

        row(all, "Daily Universe").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent launch = launched(all);
        Activity du = Robolectric.buildActivity(DailyUniverseActivity.class, launch).setup().get();
        assertEquals("market://details?id=DailyUniverse.TheDu", shadowOf(du).getNextStartedActivity().getDataString());
        assertTrue(du.isFinishing());

        ComponentName other = new ComponentName("DailyUniverse.TheDu", "DailyUniverse.TheDu.Main");
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(other, filter);
        du = Robolectric.buildActivity(DailyUniverseActivity.class, launch).setup().get();
        assertEquals(other, shadowOf(du).getNextStartedActivity().getComponent());
    }
}
