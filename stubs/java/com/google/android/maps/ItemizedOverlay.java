/*
 * Stand-in for the Maps v1 add-on (a renderer no registry serves): an overlay of items that draws
 * each item's marker (or the default one) at the item's point, and hands a tap at an item's point
 * to onTap(index).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads the items again from size() and createItem(i). */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    /** The item at position since the last populate(), or null when there is none. */
    public final Item getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        for (int i = 0; i < items.size(); i++) {
            // Only an item at exactly the tapped point is hit; the add-on hit-tests the marker's
            // bounds.
            if (items.get(i).getPoint().equals(point)) {
                return onTap(i);
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        for (Item item : items) {
            Drawable marker = item.getMarker(0);
            if (marker == null) {
                marker = defaultMarker;
            }
            Point p = mapView.toPixels(item.getPoint());
            canvas.save();
            canvas.translate(p.x, p.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }
}
