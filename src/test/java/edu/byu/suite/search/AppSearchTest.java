/*
 * Tests app search in two ways. The first is as the system would search: a SEARCH intent is sent
 * to the application's default searchable activity and the rows its list shows are read. The
 * second is calling AppManager.search directly. Apps are reset before each test, so results depend
 * only on the default set.
 */
package edu.byu.suite.search;

import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import edu.byu.suite.R;
import edu.byu.suite.SuiteTesting;
import edu.byu.suite.apps.App;
import edu.byu.suite.apps.AppManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppSearchTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SuiteTesting.resetApps(context);
    }

    /** Searches as the system does: the SEARCH intent sent to the application's default searchable activity. */
    private AppSearchActivity search(String query) throws Exception {
        PackageManager pm = context.getPackageManager();
        String searchable = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("android.app.default_searchable");
        Intent intent = new Intent(Intent.ACTION_SEARCH).setPackage(context.getPackageName()).putExtra(SearchManager.QUERY, query);
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.GET_META_DATA);
        // The meta-data value is appended to the package name, so it must be the activity's name
        // relative to that package.
        assertEquals(context.getPackageName() + searchable, info.activityInfo.name);
        // The resolved activity must also point at the app_searchable configuration.
        assertEquals(R.xml.app_searchable, info.activityInfo.metaData.getInt("android.app.searchable"));
        intent.setClassName(context, info.activityInfo.name);
        return Robolectric.buildActivity(AppSearchActivity.class, intent).setup().get();
    }

    /**
     * Reads every adapter row in order; any row that is not an App throws ClassCastException.
     */
    private static List<String> names(AppSearchActivity activity) {
        List<App> shown = new ArrayList<>();
        ListAdapter adapter = activity.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add((App) adapter.getItem(i));
        }
        return names(shown);
    }

    @Test
    public void searchFindsAppsByNameOrKeywordAndLaunchesTheTappedOne() throws Exception {
        assertEquals(Collections.singletonList("Speech Finder"), names(search("speech finder")));
        assertEquals(Collections.emptyList(), names(search("no such app")));
        // HEADLINES is not part of the name Daily Universe, so this match comes from beyond the
        // name and ignores letter case.
        AppSearchActivity found = search("HEADLINES");
        assertEquals(Collections.singletonList("Daily Universe"), names(found));
        // Tapping that row shows a dialog instead of starting the app.
        SuiteTesting.appRow(found, "Daily Universe").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Daily Universe launches as a separate app.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void queryMatchesDescriptionsAndEveryCategoryOfAnAllApp() {
        AppManager apps = AppManager.getInstance(context);
        // Only Library matches opening hours, so descriptions are searched.
        assertEquals(Collections.singletonList("Library"), names(apps.search("opening hours")));
        // Each category name used as a query must return these four apps; containsAll lets other
        // apps appear too.
        for (String category : new String[] {"student", "employee", "faculty", "community"}) {
            assertTrue(names(apps.search(category)).containsAll(Arrays.asList("Homepage", "TV", "Sports", "Daily Universe")));
        }
    }

    private static List<String> names(List<App> apps) {
        List<String> names = new ArrayList<>();
        for (App app : apps) {
            names.add(app.getName());
        }
        return names;
    }
}
