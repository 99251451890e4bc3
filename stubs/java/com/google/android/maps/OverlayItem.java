/* Stand-in for the Maps v1 add-on (a renderer no registry serves): a marker at a point. */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

    private final GeoPoint point;
    private Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    /** The marker set on this item, or null for the overlay's default one. */
    public Drawable getMarker(int stateBitset) {
        // stateBitset is ignored; the add-on applies it to the marker.
        return marker;
    }
}
