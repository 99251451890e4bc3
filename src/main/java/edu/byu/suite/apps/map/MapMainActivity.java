/*
 * Lists the app's map screens and starts the one the user taps. When opened with
 * ACTION_CREATE_SHORTCUT, it instead returns a home-screen shortcut to itself and finishes. The
 * list comes from the AppManager entries whose metadata pairs the map activity key with the true
 * string; these are sorted and wrapped in AppWrapper so the adapter shows each app's name. Taps go
 * through a connectivity-checking listener: with no connection a notification is shown, otherwise
 * the app at that position is started by class name.
 */
package edu.byu.suite.apps.map;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import edu.byu.suite.R;
import edu.byu.suite.apps.App;
import edu.byu.suite.apps.AppManager;
import edu.byu.suite.common.ui.ConnectivityCheckingAdapterClickListener;
import edu.byu.suite.common.ui.loading.LoadingListActivity;
import edu.byu.suite.common.util.ConnectivityUtil;
import edu.byu.suite.security.SecureIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapMainActivity extends LoadingListActivity {
    /**
     * Assigned only on the list path; on the shortcut path it stays null, and the activity
     * finishes without using it.
     */
    private ArrayAdapter<AppWrapper> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shortcut request: build the result and finish without setting up the list.
        if(Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())) {
            setupShortcut();
        } else {
            List<App> mapActivities = AppManager.getInstance(this).findActivitiesWithMetadata(R.string.map_activity_key, R.string.boolean_true);
            // Sorted by App's natural order before wrapping, so list positions follow
            // App.compareTo.
            Collections.sort(mapActivities);
            // ArrayAdapter renders each item with toString, which AppWrapper maps to the app name.
            adapter = new ArrayAdapter<AppWrapper>(this, R.layout.basic_list_item, convert(mapActivities));

            setListAdapter(adapter);

            setContentView(R.layout.basic_list);

            getListView().setOnItemClickListener(new ConnectivityCheckingAdapterClickListener() {
                @Override
                protected void onNoConnectivity(AdapterView<?> parent, View view, int position, long id) {
                    ConnectivityUtil.showNoConnectivityNotification(MapMainActivity.this);
                }

                @Override
                protected void onConnected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the adapter, so it refers to the sorted order built in
                    // onCreate.
                    AppWrapper clicked = adapter.getItem(position);
                    launchActivity(clicked.app);
                }
            });
        }
    }
    
    private void setupShortcut() {
        Intent shortcutIntent = new Intent(this, MapMainActivity.class);
        // If the activity is already in the task when the shortcut is used, CLEAR_TOP clears the
        // activities above it instead of stacking another copy.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent result = new Intent();
        result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        PackageManager pm = getPackageManager();
        ActivityInfo ai;
        try {
            // The label and icon are read from this activity's own manifest entry.
            // NameNotFoundException would mean the component is missing, and it is rethrown
            // unchecked.
            ai = pm.getActivityInfo(new ComponentName(this, MapMainActivity.class), PackageManager.GET_ACTIVITIES);
        } catch(PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        result.putExtra(Intent.EXTRA_SHORTCUT_NAME, ai.loadLabel(pm));

        Parcelable icon = Intent.ShortcutIconResource.fromContext(this, ai.getIconResource());
        result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        // The caller receives the shortcut intent, name and icon as the activity result.
        setResult(RESULT_OK, result);
        finish();
    }

    private List<AppWrapper> convert(List<App> mapActivities) {
        // Presized to the source list; the wrappers keep the input order.
        List<AppWrapper> result = new ArrayList<AppWrapper>(mapActivities.size());
        for(App each : mapActivities) {
            result.add(new AppWrapper(each));
        }
        return result;
    }

    private void launchActivity(App clicked) {
        Intent intent = new SecureIntent();
        // The class name from App is resolved inside the edu.byu.suite package.
        intent.setClassName("edu.byu.suite", clicked.getClassName());
        startActivity(intent);
    }

    /**
     * Wraps App so ArrayAdapter shows the app name through toString; comparison delegates to App.
     */
    private static final class AppWrapper implements Comparable<AppWrapper> {
        private final App app;

        public AppWrapper(App app) {
            this.app = app;
        }

        @Override
        public String toString() {
            return app.getName();
        }

        @Override
        public int compareTo(AppWrapper that) {
            return app.compareTo(that.app);
        }
    }
}
