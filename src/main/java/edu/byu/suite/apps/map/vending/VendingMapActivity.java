/*
 * Builds a menu of the vending lookup screens registered in app metadata and launches the one that
 * is tapped, but only when a network connection is available. AppManager returns the apps whose
 * metadata marks them as vending activities. Each app is wrapped so that the list shows its name.
 * The wrappers are sorted by an optional order value in the same metadata. Taps go through a
 * connectivity check: with no connection the user sees a notice, otherwise the app's class is
 * started.
 */
package edu.byu.suite.apps.map.vending;

import android.content.Intent;
import android.os.Bundle;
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
import java.util.Comparator;
import java.util.List;

/**
 * Displays the various vending lookup options
 * 
 */
public class VendingMapActivity extends LoadingListActivity {
    
    /**
     * Shared between onCreate and the click listener, which reads the tapped wrapper back from it
     * by position.
     */
    private ArrayAdapter<AppWrapper> adapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<App> mapActivities = AppManager.getInstance(this).findActivitiesWithMetadata(R.string.map_vending_activity_key, R.string.boolean_true);
        adapter = new ArrayAdapter<AppWrapper>(this, R.layout.basic_list_item, convert(mapActivities));
        String orderKey = getString(R.string.map_vending_activity_order);
        // Sorting happens before the adapter is attached, so the first draw is already in the
        // right order.
        adapter.sort(new WrapperComparator(orderKey));
        setListAdapter(adapter);
        setContentView(R.layout.basic_list);
        // The check happens on each tap, so losing the connection after the list is shown still
        // brings up the notice instead of a failing screen.
        getListView().setOnItemClickListener(new ConnectivityCheckingAdapterClickListener() {
            
            @Override
            protected void onNoConnectivity(AdapterView<?> parent, View view, int position, long id) {
                ConnectivityUtil.showNoConnectivityNotification(VendingMapActivity.this);
            }

            @Override
            protected void onConnected(AdapterView<?> parent, View view, int position, long id) {
                AppWrapper clicked = adapter.getItem(position);
                launchActivity(clicked.app);
            }
        });
    }

    private List<AppWrapper> convert(List<App> mapActivities) {
        List<AppWrapper> result = new ArrayList<AppWrapper>(mapActivities.size());
        for(App each : mapActivities) {
            result.add(new AppWrapper(each));
        }
        return result;
    }

    /**
     * Only the class name from the App record is used, combined with the fixed package literal, to
     * build an explicit SecureIntent.
     */
    private void launchActivity(App clicked) {
        Intent intent = new SecureIntent();
        intent.setClassName("edu.byu.suite", clicked.getClassName());
        startActivity(intent);
    }
    
    /**
     * Exists so that ArrayAdapter, which renders items through toString, shows the app's name.
     */
    private static final class AppWrapper {
        private final App app;
        public AppWrapper(App app) {
            this.app = app;
        }
        @Override
        public String toString() {
            return app.getName();
        }
    }
    
    private static final class WrapperComparator implements Comparator<AppWrapper> {

        private final String orderKey;
        public WrapperComparator(String orderKey) {
            this.orderKey = orderKey;
        }
        
        public int compare(AppWrapper one, AppWrapper two) {
            // Integer.MIN_VALUE marks an app with no order value, so an app whose real value is
            // Integer.MIN_VALUE is treated as unordered.
            int orderOne = one.app.getMetadata().getInt(orderKey, Integer.MIN_VALUE);
            int orderTwo = two.app.getMetadata().getInt(orderKey, Integer.MIN_VALUE);
            // Apps without an order value come first and are ordered among themselves by
            // App.compareTo. An unordered app returns -1 against an ordered one and an ordered app
            // returns 1 against an unordered one. Two ordered apps compare by difference, so
            // orders 3 and 5 give -2 and the app with 3 comes first.
            return (orderOne == Integer.MIN_VALUE) ? (orderTwo == Integer.MIN_VALUE) ? one.app.compareTo(two.app) : -1
                                                    : (orderTwo != Integer.MIN_VALUE) ? orderOne - orderTwo : 1;
        }
        
    }
}
