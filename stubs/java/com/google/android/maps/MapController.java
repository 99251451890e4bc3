/* Stand-in for the Maps v1 add-on (a renderer no registry serves): moves and zooms its MapView. */
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Shows about two 256-pixel tiles' width of the world at this level (1 to 21); returns the level. */
    public int setZoom(int zoomLevel) {
        int level = Math.max(1, Math.min(21, zoomLevel));
        int span = (int) (720e6 / (1 << level));
        mapView.setView(mapView.getMapCenter(), span, span);
        return level;
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        mapView.setView(mapView.getMapCenter(), latSpanE6, lonSpanE6);
    }

    public void animateTo(GeoPoint point) {
        // Jumps there at once; the add-on animates the move.
        mapView.setView(point, mapView.latSpanE6, mapView.lonSpanE6);
    }
}
