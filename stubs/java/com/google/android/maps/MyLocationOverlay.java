/*
 * Stand-in for the Maps v1 add-on (a renderer no registry serves): the device's position. It asks
 * no location provider; it has no fix until one is given to onLocationChanged, which then runs the
 * tasks waiting for a first fix.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay {

    private final List<Runnable> firstFixTasks = new ArrayList<Runnable>();
    private Location lastFix;

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public void onLocationChanged(Location location) {
        lastFix = location;
        List<Runnable> tasks = new ArrayList<Runnable>(firstFixTasks);
        firstFixTasks.clear();
        // Tasks run on this caller's thread; the add-on runs each on its own thread.
        for (Runnable each : tasks) {
            each.run();
        }
    }

    public Location getLastFix() {
        return lastFix;
    }

    public GeoPoint getMyLocation() {
        return lastFix == null ? null : new GeoPoint((int) (lastFix.getLatitude() * 1e6), (int) (lastFix.getLongitude() * 1e6));
    }

    /** Runs the task now when there is a fix (true), else on the first fix (false). */
    public boolean runOnFirstFix(Runnable task) {
        if (lastFix != null) {
            task.run();
            return true;
        }
        firstFixTasks.add(task);
        return false;
    }

    /** False: there is no location provider to enable. */
    public boolean enableMyLocation() {
        return false;
    }

    public void disableMyLocation() {
    }

    public boolean enableCompass() {
        return false;
    }

    public void disableCompass() {
    }
}
