/*
 * Robolectric tests for the map menu and the buildings screens. They check loading the list, the
 * text filter, showing a building on the map, recentring on a location fix, the details tab with
 * its picture, and the message shown when loading fails. openList builds the list and waits for
 * rows, filter sets filter text and waits until the list narrows, and tapped filters down to one
 * building and taps it. Row texts come from MapTesting.rows.
 */
package edu.byu.suite.apps.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.buildings.BuildingDisplayActivity;
import edu.byu.suite.apps.map.buildings.BuildingListActivity;
import edu.byu.suite.apps.map.common.GeoPointConverter;

import static edu.byu.suite.SuiteTesting.waitFor;
import static edu.byu.suite.SuiteTesting.text;
import static edu.byu.suite.apps.map.MapTesting.fromMapMenu;
import static edu.byu.suite.apps.map.MapTesting.mapMenu;
import static edu.byu.suite.apps.map.MapTesting.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuildingsTest {

    /**
     * Every building in list order, shown as acronym and name, or as the name alone when a
     * building has no acronym.
     */
    private static final List<String> ALL = Arrays.asList("ADM / Administration Building", "BUS / Business School",
            "CHM / Chemistry Hall", "ENG / Engineering Building", "FLD / Fieldhouse", "HUM / Humanities Hall",
            "LAW / Law School", "LIB / Central Library", "MUS / Music Hall", "North Garden Pavilion",
            "SCI / Science Center", "STU / Student Center", "TEC / Technology Building");

    @Test
    public void mapMenuListsItsEntriesAndOpensOne() {
        Activity menu = mapMenu();

        // The menu's rows are compared in order, then the Buildings entry must lead to the
        // building list.
        assertEquals(Arrays.asList("Buildings", "Kiosks", "Labs", "My Classes", "My Finals", "Printers", "Vending"), rows(menu.findViewById(android.R.id.list)));
        assertEquals(BuildingListActivity.class.getName(), fromMapMenu(menu, "Buildings").getComponent().getClassName());
    }

    @Test
    public void buildingsAreListedAndTypingFiltersThem() {
        ListView list = openList().get().getListView();

        assertEquals(ALL, rows(list));
        // Typing "Hall" leaves exactly the three names containing it.
        assertEquals(Arrays.asList("CHM / Chemistry Hall", "HUM / Humanities Hall", "MUS / Music Hall"), filter(list, "Hall"));
    }

    @Test
    public void filterSkipsTheWordBuildingAndOutlivesAReload() {
        ActivityController<BuildingListActivity> controller = openList();
        ListView list = controller.get().getListView();

        // "b" leaves only BUS; the three names containing the word Building are not matched.
        assertEquals(Arrays.asList("BUS / Business School"), filter(list, "b"));
        // Pausing and resuming must keep the filtered rows showing.
        controller.pause().resume();
        assertEquals(Arrays.asList("BUS / Business School"), rows(list));
        list.clearTextFilter();
        // Clearing the filter refills the list later, so the test waits for the full count.
        waitFor(() -> list.getAdapter().getCount() == ALL.size());
        assertEquals(ALL, rows(list));
    }

    @Test
    public void buildingOpensOnTheMapWithItsDetails() {
        // "lib" narrows the list to the Central Library alone.
        Intent intent = tapped("lib");
        assertEquals(BuildingDisplayActivity.class.getName(), intent.getComponent().getClassName());

        BuildingDisplayActivity display = Robolectric.buildActivity(BuildingDisplayActivity.class, intent).setup().get();
        MapView map = display.findViewById(R.id.mapview);
        // Overlay 0 holds the building markers and overlay 1 the device-location overlay.
        ItemizedOverlay<?> markers = (ItemizedOverlay<?>) map.getOverlays().get(0);
        TabHost tabs = display.findViewById(android.R.id.tabhost);
        // The screen opens on the map tab, with one marker at the building's coordinates and the
        // map centred on it.
        assertEquals("map", tabs.getCurrentTabTag());
        assertEquals(1, markers.size());
        assertEquals(GeoPointConverter.fromCoordinates(40.249090, -111.649470), markers.getItem(0).getPoint());
        assertEquals(markers.getItem(0).getPoint(), map.getMapCenter());
        // the first fix widens the map to take in the device too, here in the Science Center
        Location atScience = new Location("test");
        atScience.setLatitude(40.246880);
        atScience.setLongitude(-111.649080);
        ((MyLocationOverlay) map.getOverlays().get(1)).onLocationChanged(atScience);
        GeoPoint lib = markers.getItem(0).getPoint(), sci = GeoPointConverter.fromCoordinates(40.246880, -111.649080);
        // The expected centre is the integer midpoint of the two points in E6 units; for example
        // latitudes 40249090 and 40246880 give 40247985. Java's int division truncates toward
        // zero, so an odd sum drops the half.
        assertEquals(new GeoPoint((lib.getLatitudeE6() + sci.getLatitudeE6()) / 2, (lib.getLongitudeE6() + sci.getLongitudeE6()) / 2), map.getMapCenter());

        // onTap returns true when the marker handles the tap, and it switches to the "secondary"
        // details tab.
        assertTrue(markers.onTap(markers.getItem(0).getPoint(), map));
        assertEquals("secondary", tabs.getCurrentTabTag());
        assertEquals("LIB", text(display, R.id.map_building_details_acronym));
        assertEquals("Central Library", text(display, R.id.map_building_details_name));
        // The info text is expected wrapped in newlines.
        assertEquals("\nBooks, study rooms and computers, open late.\n", text(display, R.id.map_building_details_info));
        picture(display);

        // a building without an acronym shows its picture too
        picture(Robolectric.buildActivity(BuildingDisplayActivity.class, tapped("north")).setup().get());
    }

    @Test
    public void failedLoadSaysSoAndCloses() throws Exception {
        // The field is static, so a list loaded by an earlier test in the same JVM would otherwise
        // be reused.
        Field loaded = BuildingListActivity.class.getDeclaredField("buildings");
        loaded.setAccessible(true);
        loaded.set(null, null); // as in a new process: nothing loaded yet
        // Points the stub data at a directory that does not exist so the load fails; finally
        // clears it so later tests use the default data.
        System.setProperty("stub.data", "target/no-such-data");
        try {
            Intent intent = new Intent().setClassName("edu.byu.suite", BuildingListActivity.class.getName());
            BuildingListActivity buildings = Robolectric.buildActivity(BuildingListActivity.class, intent).setup().get();
            waitFor(buildings::isFinishing);
        } finally {
            System.clearProperty("stub.data");
        }
        // The toast text is checked after the screen has finished.
        assertEquals("Unable to load buildings.\nPlease try again.", ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the details screen shows the building's picture (160 px wide, unlike the fallback icon). */
    private static void picture(BuildingDisplayActivity display) {
        ImageView image = display.findViewById(R.id.map_building_details_image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160);
    }

    /** The Intent that tapping the one building left by the typed text starts. */
    private static Intent tapped(String typed) {
        BuildingListActivity buildings = openList().get();
        ListView list = buildings.getListView();
        filter(list, typed);
        // Row 0 is clicked, so the typed text must leave the wanted building first.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return shadowOf(buildings).getNextStartedActivity();
    }

    /** Buildings as the map menu opens it, once its list is loaded. */
    private static ActivityController<BuildingListActivity> openList() {
        Intent intent = new Intent().setClassName("edu.byu.suite", BuildingListActivity.class.getName());
        ActivityController<BuildingListActivity> controller = Robolectric.buildActivity(BuildingListActivity.class, intent).setup();
        // The list loads in the background, so the controller is returned only once it has rows.
        waitFor(() -> controller.get().getListView().getCount() > 0);
        return controller;
    }

    /** Types text into the list's filter; the rows shown once it has narrowed the list. */
    private static List<String> filter(ListView list, String typed) {
        list.setFilterText(typed);
        // Waits only until the count drops below ALL.size(), so a text that matches every building
        // would not satisfy this wait.
        waitFor(() -> list.getAdapter().getCount() < ALL.size());
        return rows(list);
    }
}
