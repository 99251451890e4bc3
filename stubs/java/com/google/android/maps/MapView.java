/*
 * Stand-in for the Maps v1 add-on (a renderer no registry serves): an inflatable View that holds
 * its overlays, centre and span, and draws a plain background with the overlays (the markers at
 * their places) over it. No tiles are fetched; zoom controls and satellite mode do nothing.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private GeoPoint center = new GeoPoint(0, 0);
    int latSpanE6 = 1;
    int lonSpanE6 = 1;

    public MapView(Context context, AttributeSet attrs) {
        // Any Context and no apiKey attribute do here; the add-on throws unless the view sits in a
        // MapActivity and has a key.
        super(context, attrs);
        controller.setZoom(1);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public void displayZoomControls(boolean takeFocus) {
    }

    public void setSatellite(boolean on) {
    }

    public void onSaveInstanceState(Bundle state) {
        state.putIntArray("view", new int[] {center.getLatitudeE6(), center.getLongitudeE6(), latSpanE6, lonSpanE6});
    }

    public void onRestoreInstanceState(Bundle state) {
        int[] view = state.getIntArray("view");
        if (view != null) {
            setView(new GeoPoint(view[0], view[1]), view[2], view[3]);
        }
    }

    void setView(GeoPoint center, int latSpanE6, int lonSpanE6) {
        this.center = center;
        this.latSpanE6 = Math.max(1, latSpanE6);
        this.lonSpanE6 = Math.max(1, lonSpanE6);
        invalidate();
    }

    /** Where the point lies on this view: the centre in the middle, the spans across it. */
    Point toPixels(GeoPoint p) {
        long dx = (long) (p.getLongitudeE6() - center.getLongitudeE6()) * getWidth() / lonSpanE6;
        long dy = (long) (center.getLatitudeE6() - p.getLatitudeE6()) * getHeight() / latSpanE6;
        return new Point(getWidth() / 2 + (int) dx, getHeight() / 2 + (int) dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
        for (Overlay each : overlays) {
            each.draw(canvas, this, false);
        }
    }
}
