/*
 * Sends each list-item click to one of two subclass hooks, depending on whether ConnectivityUtil
 * reports a connection for the clicked adapter view's context. onItemClick is final, so subclasses
 * must handle both the connected and the disconnected case.
 */
package edu.byu.suite.common.ui;

import android.view.View;
import android.widget.AdapterView;

import edu.byu.suite.common.util.ConnectivityUtil;

public abstract class ConnectivityCheckingAdapterClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Connectivity is checked again on every click, so the branch follows the state at click
        // time.
        if (ConnectivityUtil.isConnected(parent.getContext())) {
            onConnected(parent, view, position, id);
        } else {
            onNoConnectivity(parent, view, position, id);
        }
    }

    protected abstract void onConnected(AdapterView<?> parent, View view, int position, long id);
    protected abstract void onNoConnectivity(AdapterView<?> parent, View view, int position, long id);
}
