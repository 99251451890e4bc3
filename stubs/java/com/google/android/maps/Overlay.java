/*
 * Stand-in for the Maps v1 add-on (a renderer no registry serves): something the MapView draws
 * over its background. It handles no touches or taps by itself.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
