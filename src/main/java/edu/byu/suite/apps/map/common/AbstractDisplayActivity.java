/*
 * Shows a map with an item overlay and a location overlay, next to a second tab whose layout,
 * label and content come from a subclass. onCreate has the subclass load its data from the intent,
 * builds both tabs, then builds the map and its overlays. updateViews runs on resume and on each
 * new intent: it refills the item overlay, updates the secondary view, and frames the map. Framing
 * covers the items plus the device fix, but only if that fix lies inside a fixed
 * latitude/longitude box, and it runs again on the first fix when none is known yet. Tab and map
 * state go through the saved-instance bundle, and a restore skips the next automatic framing.
 */
package edu.byu.suite.apps.map.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import edu.byu.suite.R;
import edu.byu.suite.common.ui.Divider;
import edu.byu.suite.common.ui.loading.LoadingDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the data, the overlay items and the secondary tab. The layout passed to
 * setContentView must contain the standard tabhost id, or onContentChanged throws.
 */
public abstract class AbstractDisplayActivity extends MapActivity implements TabHost.OnTabChangeListener {

    private static final String MAP_TAG = "map";
    private static final String SECONDARY_TAG = "secondary";

    private TabHost tabHost;
    private FrameLayout tabContent;
    private MapView mapView;
    /**
     * Holds the map view's bundle from the last restore, which is also handed to the map view
     * right away.
     */
    private Bundle mapViewIcicle;
    private MapController mc;
    private MyLocationOverlay myLocationOverlay;
    private TabHost.TabSpec mapSpec;
    private TabHost.TabSpec listSpec;
    private MapItemizedOverlay overlay;
    private List<Overlay> mapOverlays;
    /**
     * Set by onRestoreInstanceState so that the updateViews run from the following onResume keeps
     * the restored map position; determineNewCenterAndZoom clears it on first use.
     */
    private boolean loadedFromIcicle = false;
    /**
     * Builds the dialog that onCreateDialog returns for the progress-dialog id.
     */
    private final LoadingDelegate loadingDelegate = new LoadingDelegate(this);

    protected abstract void updateSecondaryView();
    protected abstract List<? extends ByuOverlayItem> getOverlays();
    protected abstract int getSecondaryView();
    protected abstract String getSecondaryViewName();
    protected abstract void refreshData(Intent intent);

    private static final int DEFAULT_ZOOM = 17;
    private static final int defaultTab = 0;
    private static final float MILE_TO_FEET = 5280f;
    private static final float SHOW_IN_MILES_THRESHOLD = 1000f;
    private static final float METERS_TO_FEET = 3.28084f;
    /**
     * Lower limits, in microdegrees, for zoomToSpan, so a single point or coinciding points do not
     * zoom in further than this.
     */
    private static final int MIN_LAT_SPAN_E6 = 2700;
    private static final int MIN_LONG_SPAN_E6 = 4600;
    /**
     * A device fix outside this box is ignored when framing the map; the box edges are converted
     * to microdegrees once at class load.
     */
    private static final int MAX_MY_LOCATION_LAT = GeoPointConverter.convertToE6(42.0);
    private static final int MIN_MY_LOCATION_LAT = GeoPointConverter.convertToE6(37.0);
    private static final int MAX_MY_LOCATION_LONG = GeoPointConverter.convertToE6(-109.3);
    private static final int MIN_MY_LOCATION_LONG = GeoPointConverter.convertToE6(-114.3);

    @Override
    protected void onResume() {
        super.onResume();
        myLocationOverlay.enableCompass();
        myLocationOverlay.enableMyLocation();
        // myLocationOverlay is created in onCreate, which always runs before the first onResume,
        // so these calls find it set.
        updateViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadedFromIcicle = false;
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // setContentView triggers onContentChanged, which finds and sets up tabHost before
        // setupTabs adds tabs to it.
        setContentView(R.layout.map_main);

        // Runs before setupTabs, so the tab label from getSecondaryViewName is read after the data
        // is loaded; onResume loads it again through updateViews.
        refreshData(getIntent());
        // Attaches the subclass layout inside the container that the second tab shows.
        getLayoutInflater().inflate(getSecondaryView(), (ViewGroup)findViewById(R.id.map_secondary_view), true);
        tabContent = (FrameLayout) findViewById(android.R.id.tabcontent);
        tabContent.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        setupTabs();
        // Must run before onResume, because updateViews needs the overlay and the map controller
        // created here.
        setupMapView(savedInstanceState);
    }


    /**
     * Moves the map to geoPoint. With an in-bounds fix, it instead centers on the midpoint of the
     * point and the fix and zooms to fit both with a 12.5% margin. Example: point at 40,250,000
     * and fix at 40,260,000 latitude with equal longitude gives center 40,255,000, latitude span
     * 11,250, and longitude span 0, raised to 4,600.
     */
    public void centerMapOn(final GeoPoint geoPoint) {
        Runnable r = new Runnable() {
            public void run() {
                GeoPoint center = geoPoint;
                final GeoPoint me = myLocationOverlay.getMyLocation();
                if ( me != null && isWithinBounds(me) ) {
                    Log.d("AbstractDisplayActivity", "My location: " + me.getLatitudeE6() + ", " + me.getLongitudeE6());
                    final long myLat = me.getLatitudeE6();
                    final long myLng = me.getLongitudeE6();
                    final long centerLat = center.getLatitudeE6();
                    final long centerLong = center.getLongitudeE6();
                    final long maxLat = Math.max(centerLat, myLat);
                    final long minLat = Math.min(centerLat, myLat);
                    final long maxLong = Math.max(centerLong, myLng);
                    final long minLong = Math.min(centerLong, myLng);
                    center = new GeoPoint((int)(maxLat + minLat) / 2, (int)(maxLong + minLong) / 2);
                    final int latSpan = (int)Math.max(MIN_LAT_SPAN_E6, Math.abs(maxLat - minLat) * 1.125f);
                    final int longSpan = (int)Math.max(MIN_LONG_SPAN_E6, Math.abs(maxLong - minLong) * 1.125f);
                    mc.zoomToSpan(latSpan, longSpan);
                }
                // Without a usable fix only the center moves, and the current zoom is kept.
                mc.animateTo(center);
            }
        };

        // Runs once at once with whatever fix is known and, while there is none yet, again on the
        // first fix.
        r.run();
        if (myLocationOverlay.getMyLocation() == null) {
            myLocationOverlay.runOnFirstFix(r);
        }
    }

    public final Location getLastFix() {
        return myLocationOverlay.getLastFix();
    }

    /**
     * Distance in meters from the last fix to point, or -1 when there is no fix yet, so callers
     * must check for a negative value.
     */
    public final float getDistanceTo(GeoPoint point) {
        Location last = myLocationOverlay.getLastFix();
        return (last == null) ? -1 : last.distanceTo(GeoPointConverter.toLocation(point));
    }

    public void showMapTab() {
        tabHost.setCurrentTabByTag(MAP_TAG);
    }

    public void showSecondaryTab() {
        tabHost.setCurrentTabByTag(SECONDARY_TAG);
    }

    /**
     * Tab tags are the same strings that showMapTab, showSecondaryTab and the saved state use. The
     * map tab is selected last, so it is the one shown first.
     */
    private void setupTabs() {
        mapSpec = tabHost.newTabSpec(MAP_TAG).setContent(R.id.mapview).setIndicator(
            createTabView(getBaseContext(), "Map")
        );
        tabHost.addTab(mapSpec);
        listSpec = tabHost.newTabSpec(SECONDARY_TAG).setContent(R.id.map_secondary_view).setIndicator(
            createTabView(getBaseContext(), nullSafeSecondaryViewName())
        );
        tabHost.addTab(listSpec);
        tabHost.setOnTabChangedListener(this);
        showMapTab();
    }

    protected TabHost getTabHost() { return tabHost; }

    /**
     * Order matters. Data is refreshed before the items are read. clear(true) drops the old items
     * and resets the cached bounds. Each addOverlay populates again and invalidates the center, so
     * determineNewCenterAndZoom sees bounds recomputed from the new items.
     */
    protected final void updateViews() {
        refreshData(getIntent());
        overlay.clear(true);
        for (ByuOverlayItem item : getOverlays()) {
            overlay.addOverlay(item);
        }
        updateSecondaryView();
        determineNewCenterAndZoom();
    }

    private String nullSafeSecondaryViewName() {
        String result = getSecondaryViewName();
        if (result == null) {
            result = "Secondary";
        }
        return result;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        updateViews();
    }

    protected static View createTabView(final Context context, final String text) {
        // The map_tab layout's root must be a TextView, or this cast throws.
        TextView view = (TextView)LayoutInflater.from(context).inflate(R.layout.map_tab, null);
        view.setText(text);
        return view;
    }

    private void setupMapView(final Bundle icicle) {
        mapView = (MapView)findViewById(R.id.mapview);
        mc = mapView.getController();
        mapOverlays = mapView.getOverlays();

        // This subclass forwards each location update to myLocationChanged.
        myLocationOverlay = new ByuMyLocationOverlay(this, mapView);

        mc.setZoom(DEFAULT_ZOOM);
        mapView.invalidate();
        mapView.setBuiltInZoomControls(true);
        mapView.displayZoomControls(true);
        mapView.setSatellite(false);
        // Its constructor takes the default marker from resources, so the context must already
        // have resources available.
        overlay = new MapItemizedOverlay(this);
        mapOverlays.add(overlay);
        mapOverlays.add(myLocationOverlay);
        myLocationOverlay.enableCompass();
        myLocationOverlay.enableMyLocation();
        mapView.invalidate();
    }

    @Override
    protected void onRestoreInstanceState(final Bundle state) {
        super.onRestoreInstanceState(state);
        loadedFromIcicle = true;
        final String cur = state.getString("currentTab");
        if (cur != null) {
            tabHost.setCurrentTabByTag(cur);
        }

        // Falls back to the first tab, the map, when the saved tag matched no tab.
        if (tabHost.getCurrentTab() < 0) {
            tabHost.setCurrentTab(defaultTab);
        }

        if (state.containsKey("mapView")) {
            mapViewIcicle = state.getBundle("mapView");
            mapView.onRestoreInstanceState(mapViewIcicle);
        }
    }

    @Override
    protected void onPostCreate(final Bundle icicle) {
        super.onPostCreate(icicle);
        if (tabHost.getCurrentTab() == -1) {
            tabHost.setCurrentTab(defaultTab);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // "currentTab" and "mapView" must stay in step with the keys read in
        // onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        String currentTabTag = tabHost.getCurrentTabTag();
        if (currentTabTag != null) {
            outState.putString("currentTab", currentTabTag);
        }
        Bundle mvBundle = new Bundle();
        mapView.onSaveInstanceState(mvBundle);
        outState.putBundle("mapView", mvBundle);
    }

    public void onContentChanged() {
        super.onContentChanged();

        tabHost = (TabHost)findViewById(android.R.id.tabhost);
        if (tabHost == null) {
            throw new RuntimeException("Your content must have a TabHost whose id attribute is 'android.R.id.tabhost'");
        }
        // setup() must run before any addTab, since this TabHost is not managed by a TabActivity.
        tabHost.setup();
    }

    @SuppressWarnings("UnusedParameters")
    protected void myLocationChanged(final Location location) {
    }

    /**
     * Location and compass updates are stopped while paused; onResume enables them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        myLocationOverlay.disableCompass();
        myLocationOverlay.disableMyLocation();
    }

    /**
     * The tab listener registered in setupTabs; it does nothing here, so subclasses can override
     * it.
     */
    public void onTabChanged(final String tabId) {
    }

    /**
     * Builds and shows a dialog that lists each item's view from creator, each followed by a
     * 2-pixel divider, inside a scroll view. The title comes from creator for the whole list. The
     * returned dialog is already showing, and an empty list leaves only the title and the Close
     * button.
     */
    protected <T> Dialog showMultiItemDetails(final List<T> list, final MultiDetailsCreator<T> creator) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ScrollView sv = new ScrollView(this);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        for (T each : list) {
            View view = creator.getView(each, ll);
            ll.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ll.addView(new Divider(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2));
        }
        sv.addView(ll);
        builder.setTitle(creator.getTitle(list));
        builder.setNeutralButton("Close", new DetailsDialogCloseListener());
        builder.setCancelable(true);
        AlertDialog d = builder.create();
        d.setOwnerActivity(this);
        d.setView(sv);
        d.show();
        return d;
    }

    /**
     * Frames all overlay items, plus an in-bounds fix, with a 12.5% margin. Example: items between
     * 40,240,000 and 40,250,000 latitude and a fix at 40,270,000 give a latitude span of 30,000 ×
     * 1.125 = 33,750, centered at 40,255,000.
     */
    private void determineNewCenterAndZoom() {
        if (loadedFromIcicle) {
            loadedFromIcicle = false;
            return;
        } else {
            Runnable r = new Runnable() {
                public void run() {
                    // The overlay's extremities are its default center when it holds no items, so
                    // without a fix the span then falls back to the minimum span values.
                    GeoPoint center = overlay.getCenter();
                    // getCenter must run before these getters: it fills the Integer bound fields,
                    // which the getters unbox and which stay null until a computation has run.
                    long maxLat = overlay.getMaxLatitude();
                    long minLat = overlay.getMinLatitude();
                    long maxLong = overlay.getMaxLongitude();
                    long minLong = overlay.getMinLongitude();
                    final GeoPoint me = myLocationOverlay.getMyLocation();
                    if ( me != null && isWithinBounds(me) ) {
                        final long myLat = me.getLatitudeE6();
                        final long myLng = me.getLongitudeE6();
                        maxLat = Math.max(maxLat, myLat);
                        minLat = Math.min(minLat, myLat);
                        maxLong = Math.max(maxLong, myLng);
                        minLong = Math.min(minLong, myLng);
                        center = new GeoPoint((int)(maxLat + minLat) / 2, (int)(maxLong + minLong) / 2);
                    }
                    mc.animateTo(center);
                    final int latSpan = (int)Math.max(MIN_LAT_SPAN_E6, Math.abs(maxLat - minLat) * 1.125f);
                    final int longSpan = (int)Math.max(MIN_LONG_SPAN_E6, Math.abs(maxLong - minLong) * 1.125f);
                    mc.zoomToSpan(latSpan, longSpan);
                }
            };

            r.run();
            if (myLocationOverlay.getMyLocation() == null) {
                myLocationOverlay.runOnFirstFix(r);
            }
        }
    }

    /**
     * Inclusive on all four edges of the fixed box, comparing in microdegrees.
     */
    private static boolean isWithinBounds(final GeoPoint point) {
        final int lat = point.getLatitudeE6();
        final int lng = point.getLongitudeE6();
        return MAX_MY_LOCATION_LAT >= lat && MIN_MY_LOCATION_LAT <= lat &&
            MAX_MY_LOCATION_LONG >= lng && MIN_MY_LOCATION_LONG <= lng;
    }

    @Override
    protected Dialog onCreateDialog(final int id, final Bundle args) {
        Dialog dialog;

        switch (id) {
            case R.id.basic_progress_dialog:
                dialog = loadingDelegate.createLoadingDialog(args);
                break;
            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }

        return dialog;
    }

    @SuppressWarnings("MethodMayBeStatic")
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Feet up to 1000, miles beyond that. Example: 300 m is 984.25 ft, shown as "984 ft"; 400 m is
     * 1312.3 ft, shown as 1312.3 / 5280 = 0.2486, i.e. "0.25 mi". String.format uses the default
     * locale, so the decimal separator can vary.
     */
    public static String distanceToString(final float distanceInMeters) {
        final float feet = metersToFeet(distanceInMeters);
        return (feet <= SHOW_IN_MILES_THRESHOLD) ?
            String.format("%.0f ft", feet) :
            String.format("%.2f mi", feet / MILE_TO_FEET);
    }

    protected static float metersToFeet(final float meters) {
        return METERS_TO_FEET * meters;
    }

    /**
     * Static class with an explicit activity reference. Calling super first updates the overlay's
     * own fix before the hook sees the new location.
     */
    private static final class ByuMyLocationOverlay extends MyLocationOverlay {

        private final AbstractDisplayActivity activity;

        public ByuMyLocationOverlay(final AbstractDisplayActivity context, final MapView mapView) {
            super(context, mapView);
            activity = context;
        }

        @Override
        public void onLocationChanged(final Location location) {
            super.onLocationChanged(location);
            activity.myLocationChanged(location);
        }
    }

    /**
     * Dismisses whichever dialog the button belongs to.
     */
    public static final class DetailsDialogCloseListener implements DialogInterface.OnClickListener {
        public void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
        }
    }

    /**
     * Map items with an optional highlight. The highlight and marker resource are read only when
     * the item is added to MapItemizedOverlay, so changing them afterwards has no effect until the
     * item is added again.
     */
    protected static abstract class ByuOverlayItem extends OverlayItem {

        protected boolean highlighted = false;

        public ByuOverlayItem(final GeoPoint geoPoint, final String title, final String snippet) {
            super(geoPoint, title, snippet);
        }

        public boolean isHighlighted() { return this.highlighted; }

        public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }

        public abstract boolean onTap();

        /**
         * The sentinel id returned here tells setMarker to use the default blue or yellow pointer;
         * subclasses return a drawable id instead.
         */
        public int getMarkerResource() { return R.id.maps_use_default_marker; }
    }

    /**
     * getView receives the dialog's vertical layout but should return an unattached view, because
     * showMultiItemDetails adds the view to that layout itself.
     */
    protected interface MultiDetailsCreator<T> {
        String getTitle(List<T> items);

        View getView(T object, ViewGroup group);
    }

    /**
     * Keeps its items in its own list, which ItemizedOverlay reads through size and createItem
     * after each populate. It also caches the items' center and bounding box until the next
     * addition or clear.
     */
    protected static class MapItemizedOverlay extends ItemizedOverlay<ByuOverlayItem> {

        private static final double ASB_LAT = 40.250969000000005;
        private static final double ASB_LONG = -111.64921999999999;
        private static int DEFAULT_MARKER = R.drawable.map_pointer_blue;
        private static int DEFAULT_HIGHLIGHTED_MARKER = R.drawable.map_pointer_yellow;

        private final Context context;
        private ArrayList<ByuOverlayItem> overlays = new ArrayList<ByuOverlayItem>();
        private GeoPoint center;
        private Integer maxLatitude;
        private Integer maxLongitude;
        private Integer minLatitude;
        private Integer minLongitude;

        public MapItemizedOverlay(final Context context) {
            super(boundBottomLeft(  context.getResources().getDrawable(DEFAULT_MARKER), context.getResources()));
            this.context = context;
        }

        /**
         * The fixed point used as the center and as all four bounds when there are no items.
         */
        public static GeoPoint getDefaultCenter() {
            return GeoPointConverter.fromCoordinates(ASB_LAT, ASB_LONG);
        }

        /**
         * Called by ItemizedOverlay during populate for each index below size().
         */
        protected ByuOverlayItem createItem(final int i) {
            return overlays.get(i);
        }

        public void clear() {
            clear(false);
        }

        /**
         * Drops the cached center and bounds too; the next getCenter rebuilds them.
         */
        public void clear(final boolean populate) {
            // populate makes ItemizedOverlay re-read the item list. Passing false leaves its view
            // of the items stale until a later populate.
            overlays.clear();
            center = null;
            if (populate) {
                populate();
            }
        }

        /**
         * Synchronized together with addOverlay and the bound getters, so the cache is not rebuilt
         * while an item is being added.
         */
        public synchronized GeoPoint getCenter() {
            if (center == null) {
                computeCenterAndExtremities();
            }

            return center;
        }

        public synchronized int getMaxLatitude() {
            return maxLatitude;
        }

        public synchronized int getMinLatitude() {
            return minLatitude;
        }

        public synchronized int getMaxLongitude() {
            return maxLongitude;
        }

        public synchronized int getMinLongitude() {
            return minLongitude;
        }

        /**
         * Recomputed lazily from getCenter; addOverlay sets center to null so the next call
         * rebuilds the bounds. With no items the center is the default point and the bounds are
         * that point.
         */
        private void computeCenterAndExtremities() {
            if (overlays.isEmpty()) {
                center = getDefaultCenter();
                maxLatitude = center.getLatitudeE6();
                minLatitude = center.getLatitudeE6();
                maxLongitude = center.getLongitudeE6();
                minLongitude = center.getLongitudeE6();
            } else {
                int maxLat = 0;
                int minLat = 0;
                int maxLng = 0;
                int minLng = 0;

                // zero marks an extremity that has not been set yet
                for(ByuOverlayItem each : overlays) {
                    // Example: items at latitudes 40,250,000 and 40,260,000 end with max
                    // 40,260,000, min 40,250,000 and center latitude 40,255,000.
                    final GeoPoint point = each.getPoint();
                    final int lat = point.getLatitudeE6();
                    final int lng = point.getLongitudeE6();
                    if (maxLat == 0) {
                        maxLat = lat;
                    } else {
                        maxLat = Math.max(lat, maxLat);
                    }
                    if (minLat == 0) {
                        minLat = lat;
                    } else {
                        minLat = Math.min(lat, minLat);
                    }
                    if (maxLng == 0) {
                        maxLng = lng;
                    } else {
                        maxLng = Math.max(lng, maxLng);
                    }
                    if (minLng == 0) {
                        minLng = lng;
                    } else {
                        minLng = Math.min(lng, minLng);
                    }
                }

                maxLatitude = maxLat;
                minLatitude = minLat;
                maxLongitude = maxLng;
                minLongitude = minLng;
                center = new GeoPoint((maxLat + minLat) / 2, (maxLng + minLng) / 2);
            }
        }

        public int size() {
            return overlays.size();
        }

        public void addOverlay(final ByuOverlayItem overlay) {
            addOverlay(overlay, true);
        }

        /**
         * Passing false lets a caller add many items and populate once; updateViews uses the
         * one-argument form, which populates on every item.
         */
        public synchronized void addOverlay(final ByuOverlayItem overlay, final boolean populate) {
            overlays.add(overlay);
            this.center = null;
            setMarker(overlay);
            if (populate) {
                populate();
            }
        }

        /**
         * Uses the item's own resource unless it returned the default sentinel; in that case the
         * highlight chooses between the two default pointers.
         */
        private void setMarker(final ByuOverlayItem overlay) {
            int marker = overlay.getMarkerResource();
            if (R.id.maps_use_default_marker == marker) {
                if (overlay.isHighlighted()) {
                    marker = DEFAULT_HIGHLIGHTED_MARKER;
                } else {
                    marker = DEFAULT_MARKER;
                }
            }
            final Resources res = context.getResources();
            overlay.setMarker(boundBottomLeft(res.getDrawable(marker), res));
        }

        /**
         * Anchors the drawable so the map point sits at the inset offset from its bottom-left
         * corner. Example: a 30×40 image with left inset 5 and bottom inset 2 gets bounds (-5,
         * -38, 25, 2), putting the point 5 px from the left and 2 px above the bottom.
         */
        private static Drawable boundBottomLeft(final Drawable drawable, final Resources resources) {
            int left = resources.getInteger(R.integer.map_pointer_left_inset);
            int bottom = resources.getInteger(R.integer.map_pointer_bottom_inset);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            drawable.setBounds(-left, bottom-height, width-left, bottom);
            return drawable;
        }

        @Override
        public boolean onTouchEvent(final MotionEvent motionEvent, final MapView mapView) {
            // With no items the event is reported as not handled and the superclass is not
            // consulted.
            return !overlays.isEmpty() && super.onTouchEvent(motionEvent, mapView);
        }

        @Override
        public boolean onTap(final GeoPoint geoPoint, final MapView mapView) {
            return !overlays.isEmpty() && super.onTap(geoPoint, mapView);
        }

        @Override
        protected boolean onTap(final int i) {
            // Forwards a tap on item i to that item's own onTap; a null item counts as not
            // handled.
            ByuOverlayItem item = super.getItem(i);
            return (item == null) ? false : item.onTap();
        }
    }
}
