/*
 * Shows the apps that match a search query as a tappable list. onCreate takes the query from an
 * ACTION_SEARCH intent, doSearch asks AppManager for matches and wraps them in an AppAdapter, and
 * the adapter builds one AllAppsItemView per row. Each row launches its app through
 * AppLaunchingListener. When that listener shows a dialog, onCreateDialog builds the confirm
 * dialog from the App stored under "app" in the dialog arguments.
 */
package edu.byu.suite.search;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.apps.App;
import edu.byu.suite.apps.AppManager;
import edu.byu.suite.common.ui.AppLaunchingListener;
import edu.byu.suite.common.util.ExternalAppUtil;

import java.util.List;

public class AppSearchActivity extends ListActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_list);
        
        final Intent intent = getIntent();
        // Only a search intent triggers a search; with any other action no adapter is set.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            final String query = intent.getStringExtra(SearchManager.QUERY);
            doSearch(query);
        }
	}
	
	private void doSearch(String query){
		List<App> found = AppManager.getInstance(this).search(query);
		setListAdapter(new AppAdapter(this, found));
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// A tapped separate app asks first, through the dialog that AppLaunchingListener shows.
		Dialog dialog = (args != null) ? ExternalAppUtil.buildConfirmDialog(this, id, (App) args.getSerializable("app")) : null;
		// Falls back to the superclass when there are no arguments or when buildConfirmDialog
		// returns null.
		return (dialog != null) ? dialog : super.onCreateDialog(id, args);
	}
	
    private static final class AllAppsItemView extends FrameLayout {
        private final App app;
        
        public AllAppsItemView(Activity context, App app) {
            super(context);
            this.app = app;
            LayoutInflater.from(context).inflate(R.layout.allapps_list_item, this, true);
            
            ((ImageView)findViewById(R.id.app_list_item_icon)).setImageResource(this.app.getIcon());
            ((TextView)findViewById(R.id.app_list_item_rowTitle)).setText(this.app.getName());
            ((TextView)findViewById(R.id.app_list_item_rowDescription)).setText(this.app.getDescription());
            // Search results only launch apps, so the row layout's edit button is hidden.
            findViewById(R.id.app_list_item_editButton).setVisibility(View.GONE);
            
            this.setOnClickListener(new AppLaunchingListener(context, this.app));
        }
    }
    
    private static class AppAdapter extends ArrayAdapter<App> {
    	private final Activity context;
    	
    	public AppAdapter(Activity context, List<App> objects) {
    		// The layout resource given here is never used to draw rows, because getView builds
    		// its own view.
    		super(context, R.layout.sandbox_list_item, objects);
    		this.context = context;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built on every call and convertView is ignored, so each row
            // inflates its layout again when it scrolls into view.
            return new AllAppsItemView(this.context, this.getItem(position));
    	}

    }
}
