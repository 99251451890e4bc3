/*
 * Robolectric tests for the lab, kiosk and printer map screens opened from the map menu.
 * LabActivity either starts LabTypeListActivity or, with one collection, goes straight to
 * LabLoadingActivity. The result of LabLoadingActivity is handed back to its caller through
 * receiveResult, and the caller then starts the display. markers reads each marker's dialog title
 * and colour, and rows reads each list row's texts plus its status colour. Colours are derived
 * from the resource ID of each drawable.
 */
package edu.byu.suite.apps.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.labs.LabActivity;
import edu.byu.suite.apps.map.labs.LabLoadingActivity;
import edu.byu.suite.apps.map.labs.LabTypeListActivity;

import static edu.byu.suite.SuiteTesting.next;
import static edu.byu.suite.SuiteTesting.start;
import static edu.byu.suite.SuiteTesting.waitFor;
import static edu.byu.suite.apps.map.MapTesting.fromMapMenu;
import static edu.byu.suite.apps.map.MapTesting.mapMenu;
import static edu.byu.suite.apps.map.MapTesting.tabTitle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LabsTest {

    @Test
    public void severalCollectionsAreListedAndTheChosenOnesLabsShown() {
        // The first start runs the menu's loader; next takes what it started, the collection list.
        LabTypeListActivity types = start(next(start(fromMapMenu(mapMenu(), "Labs"))));
        ListView list = types.getListView();
        assertEquals(Arrays.asList("Engineering Labs", "Open Access Labs", "Summer Labs"), rows(list));

        // Row 1 is Open Access Labs.
        Activity labs = start(choose(types, list, 1));
        // One marker can stand for several labs: the Student Center marker covers both Student
        // Center labs and is green even though one of them is red.
        assertEquals(Arrays.asList("Library Lab green", "Open Labs: 1 green", "Science Lab red"), markers(labs));
        assertEquals(Arrays.asList("Library Lab / Open: 2, Busy: 1 / green", "Student Center Lab / Open: 1, Busy: 1 / green",
                "Student Center Mac Lab / Open: 0, Busy: 1 / red", "Science Lab / Open: 0, Busy: 2 / red"), rows(labs.findViewById(android.R.id.list)));
        tapMarker(labs, 0);
        // A marker for a single lab shows its counts as the dialog message.
        assertEquals("Open: 2  Busy: 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tapMarker(labs, 1);
        // A marker for several labs shows a list whose rows name each lab with its counts and
        // colour.
        assertEquals(Arrays.asList("Student Center Lab - Open:1  Busy: 1 / green", "Student Center Mac Lab - Open:0  Busy: 1 / red"),
                rows((ViewGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)));
    }

    @Test
    public void oneCollectionGoesStraightToItsLabs() throws Exception {
        // Writes a labs file with one collection under target and points the stub data at it;
        // finally clears the property so later tests use the default data.
        Path data = Files.createDirectories(Paths.get("target/one-lab-collection"));
        Files.write(data.resolve("labs.xml"), ("<labs><collection id=\"12\" name=\"Engineering_Labs\"><lab id=\"201\" name=\"Engineering Lab\""
                + " lat=\"40.24718\" lng=\"-111.64783\"><station id=\"7\" name=\"ENG 1\" status=\"Open\"/></lab></collection></labs>").getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", data.toString());
        try {
            LabActivity loader = start(fromMapMenu(mapMenu(), "Labs"));
            // With one collection the loader starts LabLoadingActivity itself, so its result goes
            // back to the loader, which then starts the lab display.
            Activity labs = start(forResult(loader, next(loader)));
            assertEquals(Arrays.asList("Engineering Lab / Open: 1, Busy: 0 / green"), rows(labs.findViewById(android.R.id.list)));
        } finally {
            System.clearProperty("stub.data");
        }
    }

    @Test
    public void collectionWithoutLabsSaysSoAndStaysOnTheList() {
        LabTypeListActivity types = start(next(start(fromMapMenu(mapMenu(), "Labs"))));
        // Summer Labs has no labs, so nothing is started and choose returns null, while a toast
        // says so.
        assertEquals(null, choose(types, types.getListView(), 2));
        assertEquals("No labs were found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kiosksShowOnTheMapAndListWithTheirStatus() {
        Activity kiosks = start(next(start(fromMapMenu(mapMenu(), "Kiosks"))));
        // The four kiosks share three markers; the second covers both Library kiosks.
        assertEquals(Arrays.asList("Open Station: 1 green", "Open Station: 1 green", "Open Stations: 0 red"), markers(kiosks));
        // The middle field is empty because each kiosk row's second text is blank.
        assertEquals(Arrays.asList("Student Center Kiosk /  / green", "Library Kiosk North /  / red", "Library Kiosk South /  / green",
                "Engineering Kiosk /  / red"), rows(kiosks.findViewById(android.R.id.list)));
        tapMarker(kiosks, 1);
        assertEquals(Arrays.asList("Library Kiosk North - Status: Busy / red", "Library Kiosk South - Status: open / green"),
                rows((ViewGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)));
    }

    @Test
    public void printersShowWithTheirStatus() {
        Activity printers = start(next(start(fromMapMenu(mapMenu(), "Printers"))));
        // The secondary tab holds the list and is titled "Printer List".
        assertEquals("Printer List", tabTitle(printers.findViewById(android.R.id.tabhost), "secondary"));
        // Every printer marker and row is blue, whatever the printer's status.
        assertEquals(Arrays.asList("2 Printers blue", "1 Printer blue"), markers(printers));
        assertEquals(Arrays.asList("Library Printer / Status: Ready / blue", "Library Color Printer / Status: Out of paper / blue",
                "Engineering Printer / Status: Ready / blue"), rows(printers.findViewById(android.R.id.list)));
        tapMarker(printers, 0);
        assertEquals(Arrays.asList("Library Printer / Status: Ready", "Library Color Printer / Status: Out of paper"),
                rows((ViewGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)));
    }

    /** Taps a lab type and runs the lab loading it starts; what the list starts then. */
    private static Intent choose(LabTypeListActivity types, ListView list, int row) {
        // The row index serves as both position and id of the click.
        list.performItemClick(list.getChildAt(row), row, row);
        // The click starts LabLoadingActivity, which forResult runs to completion.
        return forResult(types, next(types));
    }

    /** Runs LabLoadingActivity and hands its result back to the caller; what the caller starts then. */
    private static Intent forResult(Activity caller, Intent loading) {
        LabLoadingActivity loader = start(loading);
        // Waits for the loader to finish, then delivers its result code and Intent to the caller
        // as the reply to the loading Intent.
        waitFor(loader::isFinishing);
        shadowOf(caller).receiveResult(loading, shadowOf(loader).getResultCode(), shadowOf(loader).getResultIntent());
        // Returns null when the caller started nothing in response.
        return shadowOf(caller).getNextStartedActivity();
    }

    private static ItemizedOverlay<?> overlay(Activity display) {
        return (ItemizedOverlay<?>) ((MapView) display.findViewById(R.id.mapview)).getOverlays().get(0);
    }

    private static void tapMarker(Activity display, int index) {
        // Taps at the item's own point, which makes that marker handle the tap.
        overlay(display).onTap(overlay(display).getItem(index).getPoint(), display.findViewById(R.id.mapview));
    }

    /** For each marker, the title of the dialog that tapping it shows and the marker's colour. */
    private static List<String> markers(Activity display) {
        List<String> markers = new ArrayList<>();
        for (int i = 0; i < overlay(display).size(); i++) {
            tapMarker(display, i);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            markers.add(shadowOf(dialog).getTitle() + " " + colour(overlay(display).getItem(i).getMarker(0)));
            // Dismissing each dialog keeps the next getLatestAlertDialog call tied to the next
            // marker.
            dialog.dismiss();
        }
        return markers;
    }

    private static String colour(Drawable drawable) {
        // getCreatedFromResId gives the resource the drawable came from; pointer and circle
        // drawables of one colour map to the same name, and anything else is "none".
        int id = shadowOf(drawable).getCreatedFromResId();
        return id == R.drawable.map_pointer_green || id == R.drawable.map_circle_green ? "green"
                : id == R.drawable.map_pointer_red || id == R.drawable.map_circle_red ? "red" : id == R.drawable.map_pointer_blue ? "blue" : "none";
    }

    /** The rows shown: the texts of each row (its distance aside), then the colour of its status, joined by " / ". */
    private static List<String> rows(ViewGroup list) {
        return MapTesting.rows(list, row -> {
            List<String> texts = new ArrayList<>();
            List<String> colours = new ArrayList<>();
            fields(row, texts, colours);
            // Colours go after the texts; for example texts "Science Lab" and "Open: 0, Busy: 2"
            // with a red status image give "Science Lab / Open: 0, Busy: 2 / red".
            texts.addAll(colours);
            // A row with neither text nor colour yields null.
            return texts.isEmpty() ? null : String.join(" / ", texts);
        });
    }

    private static void fields(View view, List<String> texts, List<String> colours) {
        // The distance field is skipped, and a TextView's left compound drawable adds a colour.
        if (view instanceof TextView && view.getId() != R.id.map_locatable_list_item_distance) {
            texts.add(((TextView) view).getText().toString());
            Drawable left = ((TextView) view).getCompoundDrawables()[0];
            if (left != null) {
                colours.add(colour(left));
            }
        } else if (view.getId() == R.id.map_locatable_list_item_status) {
            colours.add(colour(((ImageView) view).getDrawable()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), texts, colours);
            }
        }
    }
}
