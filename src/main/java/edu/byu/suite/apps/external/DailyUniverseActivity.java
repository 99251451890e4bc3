/*
 * A short-lived launcher screen that starts the installed app with a fixed package name. If no
 * launch intent is found, it opens that package's store listing instead. It then finishes itself,
 * so it never shows content of its own.
 */
package edu.byu.suite.apps.external;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import edu.byu.suite.apps.ExternalApp;

public class DailyUniverseActivity extends Activity implements ExternalApp {

    private static final String duAppPackage = "DailyUniverse.TheDu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PackageManager pm = getPackageManager();
        // Null marks "not installed"; getLaunchIntentForPackage also returns null when the package
        // has no launchable activity.
        Intent toLaunch = null;

        try {
            toLaunch = pm.getLaunchIntentForPackage(duAppPackage);
        } catch (Exception e) {
            Log.d("DailyUniverseActivity", "Error starting Daily Universe App, it's probably not installed", e);
        }

        if (toLaunch == null) {
            // Falls back to a market: URI with the package name as the id query parameter.
            toLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + duAppPackage));
        }

        // With no app that can open the market: link, nothing is started and the screen just closes.
        try {
            startActivity(toLaunch);
        } catch (ActivityNotFoundException e) {
            Log.d("DailyUniverseActivity", "No app can open " + toLaunch, e);
        }
        // Reached on every path, so Back returns to the previous screen instead of this empty one.
        finish();
    }
}
