/*
 * Drives the Campus Cameras app under Robolectric, from its All Apps entry to the camera list and
 * then to the refreshing feed screen. The tests check the list rows, the feed image's pixel color,
 * the once-per-second countdown, manual refresh, the hidden countdown for camera 2, and the
 * toast-and-close path when loading fails. The helpers build on each other: openFeed calls
 * openCameras, and openCameras calls startApp, so every feed test first waits for the list to
 * load. The failure test points the stub.data system property at a path with no data, then
 * restores or clears it in finally.
 */
package edu.byu.suite.apps.cameras;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.byu.suite.R;

import static edu.byu.suite.SuiteTesting.launchFromAllApps;
import static edu.byu.suite.SuiteTesting.parcelled;
import static edu.byu.suite.SuiteTesting.resetApps;
import static edu.byu.suite.SuiteTesting.waitFor;
import static edu.byu.suite.SuiteTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CamerasTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts after resetApps has run on the Robolectric
        // application.
        resetApps(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsCamerasByName() {
        // rows() reads each row's text in adapter order, so this checks the order the list shows,
        // not just which cameras it contains.
        assertEquals(Arrays.asList("North Plaza", "Stadium", "Library Entrance"), rows(openCameras()));
    }

    @Test
    public void tappingCameraShowsItsImageAndCountdown() {
        RefreshingFeedActivity feed = openFeed(0);
        Bitmap image = image(feed);
        // The top-left pixel ties the shown image to the tapped camera; the refresh test checks a
        // different color after a new download.
        assertEquals(0xFF1565C0, image.getPixel(0, 0));
        // The first tick floors what is left of the 10 s interval: 10, or 9 once any millisecond passed.
        int first = secondsLeft(feed);
        assertTrue(String.valueOf(first), first == 10 || first == 9);
        // idleFor advances the main looper's clock by 3 s and runs the ticks due in that span, so
        // the countdown must drop by exactly 3, e.g. 10 to 7 or 9 to 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(first - 3, secondsLeft(feed));
    }

    @Test
    public void refreshDownloadsTheImageAgainAtOnce() {
        RefreshingFeedActivity feed = openFeed(1);
        Bitmap before = image(feed);
        // Five simulated seconds pass before the click, so the refresh is forced partway through
        // the countdown rather than right after the first load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View button = feed.findViewById(R.id.cameras_refreshing_button);
        button.performClick();
        // Right after the click, before the download ends, the countdown reads Refreshing and the
        // button is disabled; waitFor then blocks until the button is enabled again.
        assertEquals("Refreshing", text(feed, R.id.cameras_refreshing_countdown));
        assertFalse(button.isEnabled());
        waitFor(button::isEnabled);
        // assertNotSame shows the Bitmap object was replaced, and the pixel check shows the new
        // download differs from the first.
        assertNotSame(before, image(feed));
        assertEquals(0xFFC62828, image(feed).getPixel(0, 0));
    }

    @Test
    public void shortIntervalHidesTheCountdown() {
        RefreshingFeedActivity feed = openFeed(2);
        // GONE, not just INVISIBLE, so the countdown takes no space on this feed.
        assertEquals(View.GONE, feed.findViewById(R.id.cameras_refreshing_countdown).getVisibility());
    }

    @Test
    public void failedListLoadToastsAndCloses() {
        // The earlier value is kept for finally; when it is null the property is cleared, because
        // System.setProperty rejects a null value.
        String data = System.getProperty("stub.data");
        System.setProperty("stub.data", "stubs/missing");
        try {
            CampusCamerasActivity cameras = startApp();
            // Waits until the activity finishes after the failed load; only then are the toast
            // text and the hidden dialog checked.
            waitFor(cameras::isFinishing);
            assertEquals("Unable to load camera feeds.\nPlease try again.", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            if (data == null) {
                System.clearProperty("stub.data");
            } else {
                System.setProperty("stub.data", data);
            }
        }
    }

    /** All Apps -> Campus Cameras, as the user taps it. */
    private static CampusCamerasActivity startApp() {
        // setup() runs create, start and resume, so the activity is live when returned, though its
        // list may still be loading.
        return Robolectric.buildActivity(CampusCamerasActivity.class, launchFromAllApps("Campus Cameras")).setup().get();
    }

    private static CampusCamerasActivity openCameras() {
        CampusCamerasActivity cameras = startApp();
        // A list adapter being set is taken as the sign that the camera list has loaded.
        waitFor(() -> cameras.getListAdapter() != null);
        return cameras;
    }

    /** Taps a camera; its Intent goes through a Parcel, as between activities on a device. */
    private static RefreshingFeedActivity openFeed(int position) {
        CampusCamerasActivity cameras = openCameras();
        ListView list = cameras.getListView();
        // The row view is built fresh from the adapter, and the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // getNextStartedActivity yields the Intent the tap started without launching it, so the
        // feed is built from it here.
        RefreshingFeedActivity feed = Robolectric.buildActivity(RefreshingFeedActivity.class, parcelled(shadowOf(cameras).getNextStartedActivity())).setup().get();
        // The refresh button is disabled while an image downloads, so waiting for it to be enabled
        // means the first image is in place.
        waitFor(() -> feed.findViewById(R.id.cameras_refreshing_button).isEnabled());
        return feed;
    }

    private static List<String> rows(CampusCamerasActivity cameras) {
        ListView list = cameras.getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is cast to TextView, which holds for the single-text rows of this
            // list.
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    private static Bitmap image(Activity feed) {
        // Throws ClassCastException if the ImageView's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) feed.findViewById(R.id.cameras_refreshing_image)).getDrawable()).getBitmap();
    }

    private static int secondsLeft(Activity feed) {
        String countdown = text(feed, R.id.cameras_refreshing_countdown);
        // The text must match "Refresh in Ns" before parsing; stripping every non-digit then
        // leaves the seconds, so "Refresh in 7s" gives 7.
        assertTrue(countdown, countdown.matches("Refresh in \\d+s"));
        return Integer.parseInt(countdown.replaceAll("\\D", ""));
    }
}
