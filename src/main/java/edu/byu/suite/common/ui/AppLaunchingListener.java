package edu.byu.suite.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import edu.byu.suite.apps.App;
import edu.byu.suite.common.ConnectivityCheckingActivity;
import edu.byu.suite.common.util.ConnectivityUtil;
import edu.byu.suite.common.util.ExternalAppUtil;

/**
 * <p>A ConnectivityCheckingClickListener for the single-app launch buttons on the homepage.</p>
 *
 * <p>This class uses the {@link Activity#startActivity(android.content.Intent)} method to launch the new activity.
 * If you want the new application to push the calling one off the stack, you should call
 * {@link Activity#finish()} in your listener.</p>
 *
 * @see ConnectivityCheckingActivity
 */
public final class AppLaunchingListener extends ConnectivityCheckingClickListener {
    private final Activity context;
    private final App app;

    /**
     * Creates a new AppLaunchingListener with the calling Activity and the App to launch.
     *
     * @param context   the Activity you are launching from
     * @param app       the App you are launching
     */
    public AppLaunchingListener(Activity context, App app) {
        this.context = context;
        this.app = app;
    }

    @Override
    protected void onNoConnectivity(View v) {
        // Nothing is launched when offline; the user only sees the no-connectivity notice.
        ConnectivityUtil.showNoConnectivityNotification(context);
    }

    @Override
    protected void onConnected(View v) {
        // External apps that are not websites go through a dialog chosen by ExternalAppUtil, with
        // the App passed in the args bundle under "app"; everything else is wrapped by
        // ConnectivityCheckingActivity and started directly.
        if (ExternalAppUtil.isExternalApp(app) && !app.isWebsite()) {
            // The bundle gets App's class loader so the serialized App can be read back when the
            // dialog is built.
            Bundle args = new Bundle(App.class.getClassLoader());
            args.putSerializable("app", app);
            context.showDialog(ExternalAppUtil.getDialogId(app), args);
        } else {
            context.startActivity(ConnectivityCheckingActivity.getStartingIntent(context, app.getIntent()));
        }
    }
}
