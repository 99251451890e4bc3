/*
 * Shows a sorted list of every activity whose is_app metadata is true. Each row launches its app
 * when tapped and has a button that adds the app to favorites. onCreate fetches the apps from
 * AppManager once, and the adapter builds a new row view for each position. onResume asks the
 * adapter to redraw so the rows re-read each app's favorite flag. Launch confirmation dialogs come
 * from ExternalAppUtil, built from the App passed in the dialog arguments.
 */
package edu.byu.suite;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import edu.byu.suite.apps.App;
import edu.byu.suite.apps.AppManager;
import edu.byu.suite.common.ui.AppLaunchingListener;
import edu.byu.suite.common.util.ExternalAppUtil;

import java.util.Collections;
import java.util.List;

public class AllAppsActivity extends ListActivity {

    private ArrayAdapter<App> appAdapter;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allapps);

        // The returned list is sorted in place by App's natural ordering and then backs the
        // adapter directly.
        List<App> apps = AppManager.getInstance(this).findActivitiesWithMetadata("is_app", true);
        Collections.sort(apps);
        appAdapter = new AppAdapter(this, apps);
        setListAdapter(appAdapter);
    }

    /**
     * The app list is read only in onCreate, so this redraws existing items; because getView
     * builds fresh rows, each row's add button reflects favorites added since.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (appAdapter != null) {
            appAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A dialog is built from the App stored as a serializable under "app" in args; when args are
     * null or ExternalAppUtil gives no dialog for this id, the framework's default handling is
     * used.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        if (args != null) {
            if ((dialog = ExternalAppUtil.buildConfirmDialog(this, id, (App) args.getSerializable("app"))) != null) {
                return dialog;
            }
        }
        dialog = super.onCreateDialog(id, args);
        return dialog;
    }

    /**
     * One list row: inflates the item layout into itself, fills the icon, name and description
     * from the App, hides the add button for apps already favorited, and launches the app on a tap
     * anywhere on the row.
     */
    private static final class AllAppsItemView extends FrameLayout {
        private final App app;

        public AllAppsItemView(Activity context, App app) {
            super(context);
            this.app = app;
            LayoutInflater.from(context).inflate(R.layout.allapps_list_item, this, true);

            final ImageView icon = ((ImageView) findViewById(R.id.app_list_item_icon));
            icon.setImageResource(app.getIcon());

            final TextView mainText = (TextView) findViewById(R.id.app_list_item_rowTitle);
            mainText.setText(app.getName());

            final TextView description = (TextView) findViewById(R.id.app_list_item_rowDescription);
            description.setText(app.getDescription());

            final Button editButton = (Button) findViewById(R.id.app_list_item_editButton);
            if (app.isFavorite()) {
                editButton.setVisibility(GONE);
            }
            // The listener is attached even when the button is hidden; on a click it hides the
            // button itself.
            editButton.setOnClickListener(new AddToFavoritesListener(getContext(), app));
            setOnClickListener(new AppLaunchingListener(context, app));
        }

    }

    private static class AppAdapter extends ArrayAdapter<App> {
        private final Activity context;

        public AppAdapter(Activity context, List<App> objects) {
            super(context, R.layout.allapps_list_item, objects);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                // Each call inflates a new row from the current App, which is how
                // notifyDataSetChanged picks up changed favorite flags.
                return new AllAppsItemView(context, getItem(position));
        }
    }

    /**
     * Adds the app to favorites through AppManager, then hides the clicked button so it can't be
     * pressed again on this row.
     */
    private static final class AddToFavoritesListener implements View.OnClickListener {
        private final Context context;
        private final App app;

        private AddToFavoritesListener(Context context, App app) {
            this.context = context;
            this.app = app;
        }

        @Override
        public void onClick(View v) {
            AppManager.getInstance(context).addToFavorites(app);
            v.setVisibility(View.GONE);
        }
    }
}
