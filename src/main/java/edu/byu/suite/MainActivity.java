/*
 * Hosts three tabs (Favorites, All Apps and Settings), each backed by its own activity. It opens
 * on Favorites only when AppManager reports at least one favorite. At creation it starts a task
 * that compares the version_inc string with the last value stored in private preferences, stores
 * the new value, and reports through doneWithTask, which opens WhatsNewActivity when the two
 * differed. It also turns on cookie acceptance for web views and syncs the cookie store. The
 * options menu opens AboutActivity.
 */
package edu.byu.suite;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import edu.byu.suite.apps.App;
import edu.byu.suite.apps.AppManager;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.favorites.FavoritesActivity;

import java.util.List;

/**
 * This is the main activity. It displays the apps as tabs.
 */
public class MainActivity extends TabActivity implements TaskCallback {

    /**
     * The preference file and key that hold the version_inc value for which What's New was last
     * triggered.
     */
    private static final String PREFS_KEY = "whats.new.last.shown.version";
    private static final String PREFS_NAME = "whats.new";

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState This is the last recorded instance state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suite_tabs);

        setupTabs();

        // The task id passed here is the value doneWithTask switches on to recognise this result.
        new ShowWhatsNewTask(this, R.id.whats_new_task).execute(getString(R.string.version_inc));

        // CookieSyncManager.createInstance must run before CookieSyncManager.getInstance, which is
        // called two lines below.
        CookieSyncManager.createInstance(this);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_list, menu);
        menu.findItem(R.id.main_menu_about).setOnMenuItemClickListener(new AboutMenuItemClickListener(this));
        return true;
    }

    /**
     * Only the whats_new task id is handled and other ids are ignored; the result is unboxed, so a
     * Boolean from ShowWhatsNewTask is expected.
     */
    @Override
    public void doneWithTask(Object taskResult, int taskId) {
        switch (taskId) {
            case R.id.whats_new_task:
                if ((Boolean) taskResult) {
                    startActivity(new Intent(this, WhatsNewActivity.class));
                }
                break;
        }
    }

    @Override
    public void taskHadError(Throwable error, int taskId) {
        // do nothing
    }

    @Override
    public void taskCancelled(int taskId) {
        // do nothing
    }

    /**
     * Tab order sets the indexes: 0 is Favorites and 1 is All Apps, which the setCurrentTab calls
     * below rely on.
     */
    private void setupTabs() {
        TabHost tabHost = getTabHost();

        // Add Favorites tab
        Intent intent = new Intent().setClass(this, FavoritesActivity.class);
        TabHost.TabSpec spec = tabHost.newTabSpec("favorites");
        spec.setContent(intent);
        spec.setIndicator(createTabView(this.getBaseContext(), "Favorites", R.drawable.tab_favorites));
        tabHost.addTab(spec);

        // Add All Apps tab
        intent = new Intent().setClass(this, AllAppsActivity.class);
        spec = tabHost.newTabSpec("all");
        spec.setContent(intent);
        spec.setIndicator(createTabView(this.getBaseContext(), "All Apps", R.drawable.tab_all));
        tabHost.addTab(spec);

        // Add Settings tab
        intent = new Intent().setClass(this, SettingsActivity.class);
        spec = tabHost.newTabSpec("settings");
        spec.setContent(intent);
        spec.setIndicator(createTabView(this.getBaseContext(), "Settings", R.drawable.tab_settings));
        tabHost.addTab(spec);

        // A null or empty favorites list starts the user on All Apps.
        List<App> favorites = AppManager.getInstance(this).getFavorites();
        if (favorites != null && !favorites.isEmpty()) {
            tabHost.setCurrentTab(0);
        } else {
            tabHost.setCurrentTab(1);
        }
    }

    /**
     * Builds the custom indicator for a tab from the tabs_bg layout, with the given label and
     * icon.
     */
    private static View createTabView(final Context context, final String text, final int imageResource) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        ImageView iv = (ImageView) view.findViewById(R.id.tabsImage);
        iv.setImageResource(imageResource);
        return view;
    }

    /**
     * Decides whether What's New should be shown for the version passed as its only parameter,
     * recording that version as shown.
     */
    private static class ShowWhatsNewTask extends ErrorHandlingAsyncTask<String, Void, Boolean> {

        private final SharedPreferences prefs;

        private ShowWhatsNewTask(MainActivity callback, int taskId) {
            super(callback, taskId);
            // The preferences are fetched in the constructor, so doWork needs nothing more from
            // the activity.
            prefs = callback.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        }

        @Override
        protected Boolean doWork(String... params) throws Exception {
            String version = params[0];
            String lastShown = prefs.getString(PREFS_KEY, "");

            // Example: stored "44" and current "45" differ, so "45" is saved and TRUE returned; on
            // the next launch "45" matches and FALSE comes back, so What's New shows once per
            // version change.
            if (!lastShown.equals(version)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(PREFS_KEY, version);
                editor.commit();
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
    }

    private static class AboutMenuItemClickListener implements android.view.MenuItem.OnMenuItemClickListener {
        private final MainActivity act;

        public AboutMenuItemClickListener(MainActivity act) {
            this.act = act;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            act.startActivity(new Intent(act, AboutActivity.class));
            return true;
        }
    }
}
