/*
 * Once the login check passes, shows a list of apps whose metadata marks them for this sandbox,
 * sorted by the natural order of App. Each row is an item view showing the app's icon, name and
 * description, and tapping a row launches that app through AppLaunchingListener. If ensureLoggedIn
 * returns false, the activity finishes without setting up any view.
 */
package edu.byu.suite.apps.sandbox;

import android.app.Activity;
import android.app.ListActivity;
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
import edu.byu.suite.security.Secure;
import edu.byu.suite.security.SecureActivity;

import java.util.Collections;
import java.util.List;

public class SandboxActivity extends ListActivity implements Secure {
	private ArrayAdapter<App> appAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SecureActivity.ensureLoggedIn(this)) {
			finish();
		} else {
			setContentView(R.layout.basic_list);
			// Selects the apps whose metadata entry, named by the sandbox_activity_key string
			// resource, has the value of the boolean_true resource.
			List<App> apps = AppManager.getInstance(this).findActivitiesWithMetadata(R.string.sandbox_activity_key, R.string.boolean_true);
			Collections.sort(apps);
			appAdapter = new AppAdapter(this, apps);
			setListAdapter(appAdapter);
		}
	}
	
	private static final class AllAppsItemView extends FrameLayout {
		@SuppressWarnings("unused")
		private final App app;
		
		public AllAppsItemView(Activity context, App app) {
			super(context);
			
			this.app = app;
			
			LayoutInflater.from(context).inflate(R.layout.sandbox_list_item, this, true);
			
			((ImageView) findViewById(R.id.sandbox_list_item_icon)).setImageResource(app.getIcon());
			((TextView) findViewById(R.id.sandbox_list_item_rowTitle)).setText(app.getName());
			((TextView) findViewById(R.id.sandbox_list_item_rowDescription)).setText(app.getDescription()); 
			
			setOnClickListener(new AppLaunchingListener(context, app));
		}
	}
	
	private static class AppAdapter extends ArrayAdapter<App> {
		private final Activity context;
		public AppAdapter(Activity context, List<App> objects) {
			super(context, R.layout.sandbox_list_item, objects);
			
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is built for every row and convertView is never reused, so each call
			// inflates the row layout again.
			return new AllAppsItemView(context, getItem(position));
		}
	}
}
