/*
 * Robolectric tests of the map's vending screens: the entry menu, machines, a machine's items,
 * product categories, and microwaves. Most tests start an entry activity by class name, which acts
 * as a loader. They take the Intent the loader starts and start the display with a location fix at
 * the library, so the distances in each row are measured from there. Lists go through
 * MapTesting.rows before any tap, because the laid-out rows are what tap's getChildAt reads. One
 * test runs under a German locale to check coordinates that are formatted with a decimal comma.
 */
package edu.byu.suite.apps.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.widget.ListView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.common.GeoPointConverter;
import edu.byu.suite.apps.map.vending.MachinesVendingActivity;
import edu.byu.suite.apps.map.vending.MicrowavesVendingActivity;
import edu.byu.suite.apps.map.vending.ProductTypesVendingActivity;
import edu.byu.suite.apps.map.vending.VendingMapActivity;
import edu.byu.suite.apps.map.vending.display.VendingItemDisplayActivity;
import edu.byu.suite.apps.map.vending.display.VendingMachineDetailsActivity;
import edu.byu.suite.apps.map.vending.service.VendingMachine;

import static edu.byu.suite.SuiteTesting.next;
import static edu.byu.suite.SuiteTesting.parcelled;
import static edu.byu.suite.SuiteTesting.start;
import static edu.byu.suite.SuiteTesting.waitFor;
import static edu.byu.suite.apps.map.MapTesting.fromMapMenu;
import static edu.byu.suite.apps.map.MapTesting.mapMenu;
import static edu.byu.suite.apps.map.MapTesting.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VendingTest {

    @Test
    public void vendingListsItsEntriesInTheirOrder() {
        // The menu tap starts the vending entry's Intent, which is then started itself.
        Activity vending = start(fromMapMenu(mapMenu(), "Vending"));
        assertTrue(vending instanceof VendingMapActivity);
        ListView list = vending.findViewById(android.R.id.list);

        assertEquals(Arrays.asList("Machines", "Product Types", "Microwaves"), rows(list));
        List<String> started = new ArrayList<>();
        // Each tap starts one activity. next pops its Intent, so the following tap's Intent is the
        // one read.
        for (int i = 0; i < 3; i++) {
            tap(list, i);
            started.add(next(vending).getComponent().getClassName());
        }
        assertEquals(Arrays.asList(MachinesVendingActivity.class.getName(), ProductTypesVendingActivity.class.getName(),
                MicrowavesVendingActivity.class.getName()), started);
    }

    @Test
    public void machinesShowOnTheMapAndTheListNearestFirst() {
        Activity machines = openEntry(MachinesVendingActivity.class);
        ItemizedOverlay<?> markers = markers(machines);
        assertEquals(3, markers.size());
        // Marker 0's point must equal what the converter makes of the same coordinates, so the
        // parsed position is checked exactly.
        assertEquals(GeoPointConverter.fromCoordinates(40.248330, -111.647590), markers.getItem(0).getPoint());

        // Each row is name / visible middle field / distance. The empty middle shows that machine
        // rows keep an empty but visible field. Rows run from the LIB machine, where the device
        // is, outward.
        assertEquals(Arrays.asList("LIB basement lobby /  / 0 ft", "STU 1st floor north /  / 593 ft",
                "ENG 2nd floor /  / 833 ft"), rows(secondaryList(machines)));
        // Marker 2 is the ENG machine. A machine marker opens the details screen, not a dialog,
        // and passes the machine as a parcelable extra.
        assertTrue(markers.onTap(markers.getItem(2).getPoint(), map(machines)));
        VendingMachine tapped = next(machines).getParcelableExtra(VendingMachineDetailsActivity.MACHINE_EXTRA_KEY);
        assertEquals("ENG 2nd floor", tapped.getDescription());
    }

    @Test
    public void machineListsItsItemsSortedAndFilteredByAnyPartOfTheName() {
        ListView items = stuItems().findViewById(android.R.id.list);

        assertEquals(Arrays.asList("Chocolate Bar / Qty: 5 @ $1.25", "Cola / Qty: 12 @ $1.50", "Diet Cola / Qty: 4 @ $1.50",
                "Potato Chips / Qty: 0 @ $1.10"), rows(items));
        // The filter ignores case and matches anywhere in the name. "COLA" keeps Chocolate Bar
        // ("chocolate" contains "cola"), Cola and Diet Cola, and drops Potato Chips.
        items.setFilterText("COLA");
        // Filtering finishes later, so the wait for three items has to come before the rows are
        // read.
        waitFor(() -> items.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Chocolate Bar / Qty: 5 @ $1.25", "Cola / Qty: 12 @ $1.50", "Diet Cola / Qty: 4 @ $1.50"), rows(items));
    }

    @Test
    public void itemShowsTheMachinesStockingItWithTheirQuantityOfIt() {
        Activity details = stuItems();
        // Position 1 is Cola in the sorted list of the STU machine's items.
        tap(details.findViewById(android.R.id.list), 1);
        Activity stocked = display(next(details));
        // By the time the display is set up, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ItemizedOverlay<?> markers = markers(stocked);

        // Two machines stock Cola. Each row shows that machine's quantity in the middle field,
        // nearest first from the library.
        assertEquals(Arrays.asList("LIB basement lobby / Quantity: 3 / 0 ft", "STU 1st floor north / Quantity: 12 / 593 ft"),
                rows(secondaryList(stocked)));
        assertEquals(2, markers.size());
        // Marker 1 is the LIB machine. On this screen a marker opens a dialog with the quantity,
        // not the details screen.
        markers.onTap(markers.getItem(1).getPoint(), map(stocked));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("LIB basement lobby", shadowOf(dialog).getTitle().toString());
        assertEquals("Quantity: 3", shadowOf(dialog).getMessage().toString());

        // an item that no machine stocks says so and opens nothing
        tap(details.findViewById(android.R.id.list), 3);
        // The lookup runs in the background, so this polls until the toast text appears.
        waitFor(() -> "No machines were found with this item.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void productsByCategoryListWithPricesAndOpenTheMachinesHavingOne() {
        Activity products = products("Drinks");
        ListView list = products.findViewById(android.R.id.list);

        assertEquals(Arrays.asList("Cola / $1.50", "Diet Cola / $1.50", "Orange Juice / $2.00"), rows(list));
        // Position 2 is Orange Juice, and only the ENG machine stocks it.
        tap(list, 2);
        Intent intent = next(products);
        assertEquals(VendingItemDisplayActivity.class.getName(), intent.getComponent().getClassName());
        // The product's tap opens the same item display that a machine's item list opens.
        Activity stocked = display(intent);
        assertEquals(Arrays.asList("ENG 2nd floor / Quantity: 6 / 833 ft"), rows(secondaryList(stocked)));
    }

    @Test
    public void productWithAPercentSignOpensTheMachinesHavingIt() {
        Activity products = products("Candy");
        ListView list = products.findViewById(android.R.id.list);

        // The row is found by its text, not its position. The tapped name contains a percent sign,
        // which has to reach the lookup intact for ENG to be found.
        tap(list, rows(list).indexOf("Dark Chocolate 70% / $1.75"));
        assertEquals(Arrays.asList("ENG 2nd floor / Quantity: 2 / 833 ft"), rows(secondaryList(display(next(products)))));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void machinesReachTheMapOnADeviceWithADecimalComma() {
        // Started directly, not from the menu. With the de-DE qualifier, numbers format with a
        // decimal comma, yet the marker must land on the same point as in the default locale.
        Activity loader = start(new Intent().setClassName("edu.byu.suite", MachinesVendingActivity.class.getName()));
        // The loader's Intent passes through parcelled before it is started, so the machines' data
        // must survive a Parcel under this locale.
        Activity machines = start(parcelled(next(loader)));
        assertEquals(GeoPointConverter.fromCoordinates(40.248330, -111.647590), markers(machines).getItem(0).getPoint());
    }

    @Test
    public void productNobodyStocksSaysSo() {
        Activity products = products("Chips");
        ListView list = products.findViewById(android.R.id.list);
        // Both chips products are listed even though neither leads to a machine in the test below.
        assertEquals(Arrays.asList("Potato Chips / $1.10", "Pretzels / $1.10"), rows(list));

        // Position 0 is Potato Chips.
        tap(list, 0);
        waitFor(() -> "No machines were found with this item.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(products).getNextStartedActivity());
    }

    @Test
    public void microwavesShowOnTheMapGroupedByPlaceAndInTheList() {
        Activity microwaves = openEntry(MicrowavesVendingActivity.class);
        ItemizedOverlay<?> markers = markers(microwaves);

        // Three microwaves, two of them at the same STU spot. Distances beyond the range shown in
        // feet switch to miles, as in 0.21 mi for TEC.
        assertEquals(Arrays.asList("STU food court east /  / 593 ft", "STU food court west /  / 593 ft", "TEC lounge /  / 0.21 mi"),
                rows(secondaryList(microwaves)));
        // The two STU microwaves share one marker, so three microwaves give two markers.
        assertEquals(2, markers.size());
        markers.onTap(markers.getItem(0).getPoint(), map(microwaves));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A marker standing for several microwaves shows their count as its title.
        assertEquals("2 Microwaves", shadowOf(dialog).getTitle().toString());
    }

    /** A vending entry started as the vending menu starts it; the screen that its loader opens. */
    private static Activity openEntry(Class<?> entry) {
        // The package is the app's own. The entry activity works as a loader and starts the screen
        // that display opens.
        Activity loader = start(new Intent().setClassName("edu.byu.suite", entry.getName()));
        return display(next(loader));
    }

    /** A map screen, with the device in the library. */
    private static Activity display(Intent intent) {
        Activity display = start(intent);
        // Overlay 1 is the location overlay. Feeding it the library's coordinates makes every
        // distance relative to LIB.
        Location atLibrary = new Location("test");
        atLibrary.setLatitude(40.249090);
        atLibrary.setLongitude(-111.649470);
        ((MyLocationOverlay) map(display).getOverlays().get(1)).onLocationChanged(atLibrary);
        return display;
    }

    /** The items of the machine in STU, opened from the machines list. */
    private static Activity stuItems() {
        Activity machines = openEntry(MachinesVendingActivity.class);
        ListView list = secondaryList(machines);
        // The STU machine is found by its row text, because its position depends on its distance
        // from the fix.
        tap(list, rows(list).indexOf("STU 1st floor north /  / 593 ft"));
        Activity details = start(next(machines));
        // The machine's items load in the background, so this waits until the list has rows.
        waitFor(() -> ((ListView) details.findViewById(android.R.id.list)).getCount() > 0);
        return details;
    }

    /** The products of a category, opened from the category list. */
    private static Activity products(String category) {
        Activity types = start(new Intent().setClassName("edu.byu.suite", ProductTypesVendingActivity.class.getName()));
        ListView list = types.findViewById(android.R.id.list);
        waitFor(() -> list.getCount() > 0);
        // The categories must show in this order before a category is tapped by its text.
        assertEquals(Arrays.asList("Candy", "Chips", "Drinks"), rows(list));
        tap(list, rows(list).indexOf(category));
        Activity products = start(next(types));
        // The category's products load in the background, like the machine's items.
        waitFor(() -> ((ListView) products.findViewById(android.R.id.list)).getCount() > 0);
        return products;
    }

    private static MapView map(Activity display) {
        return display.findViewById(R.id.mapview);
    }

    private static ItemizedOverlay<?> markers(Activity display) {
        return (ItemizedOverlay<?>) map(display).getOverlays().get(0);
    }

    private static ListView secondaryList(Activity display) {
        // The search starts inside the secondary view, so the list found is the one it holds.
        return display.findViewById(R.id.map_secondary_view).findViewById(android.R.id.list);
    }

    private static void tap(ListView list, int position) {
        // rows lays the list out first, so that getChildAt finds the row view for the position.
        rows(list);
        list.performItemClick(list.getChildAt(position), position, position);
    }
}
