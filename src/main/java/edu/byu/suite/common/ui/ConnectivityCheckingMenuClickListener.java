/*
 * Sends each menu-item click to onConnected or onNoConnectivity, depending on connectivity for the
 * Context given at construction. The chosen hook's return value is passed back to the menu as its
 * handled flag.
 */
package edu.byu.suite.common.ui;

import android.content.Context;
import android.view.MenuItem;

import edu.byu.suite.common.util.ConnectivityUtil;

public abstract class ConnectivityCheckingMenuClickListener
        implements MenuItem.OnMenuItemClickListener {
    private final Context context;

    public ConnectivityCheckingMenuClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The connectivity check uses the stored context, not one taken from the clicked menu
        // item.
        return ConnectivityUtil.isConnected(context)
               ? onConnected(menuItem)
               : onNoConnectivity(menuItem);
    }

    protected abstract boolean onConnected(MenuItem menuItem);
    protected abstract boolean onNoConnectivity(MenuItem menuItem);
}
