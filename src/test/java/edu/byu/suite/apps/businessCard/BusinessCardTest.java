/*
 * Tests for the business-card screens. Before each test the user is signed out, the apps are
 * reset, the first stub user signs in and Show QR Code is launched from All Apps, past the
 * connectivity check. qrText waits for the rendered QR image and decodes its pixels with ZXing, so
 * each check compares exactly what the code encodes. edit opens BusinessCardActivity from the
 * options menu and stops the card screen, and back restarts the card screen so it builds the code
 * again.
 */
package edu.byu.suite.apps.businessCard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import edu.byu.suite.R;

import static edu.byu.suite.SuiteTesting.launchFromAllApps;
import static edu.byu.suite.SuiteTesting.resetApps;
import static edu.byu.suite.SuiteTesting.signIn;
import static edu.byu.suite.SuiteTesting.signOut;
import static edu.byu.suite.SuiteTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessCardTest {

    /** jdoe's card: the home address and the work phone are unlisted; the home phone is the one marked primary. */
    private static final String CARD = "MECARD:N:Doe, John Q;NICKNAME:John;EMAIL:jdoe@example.edu;"
            + "ADR:,,2 TMCB,Campus Dr,Provo,UT,84602,;TEL:801-555-0100;NOTE:OIT,Developer;;";

    /**
     * Kept as a controller so the card screen can be paused, stopped and restarted, as happens
     * while the editor covers it.
     */
    private ActivityController<ShowQrCodeActivity> card;

    @Before
    public void setUp() throws Exception {
        // Clears any session, remembered credentials and session cookie left by an earlier test
        // before signing in.
        signOut();
        resetApps(RuntimeEnvironment.getApplication());
        signIn("jdoe", "secret1");
        // launchFromAllApps returns the intent already past the connectivity check, and the card
        // activity is built from it.
        card = Robolectric.buildActivity(ShowQrCodeActivity.class, launchFromAllApps("Show QR Code")).setup();
    }

    @Test
    public void cardShowsQrOfListedFields() throws Exception {
        // The decoded text must equal CARD exactly, so the field order and every separator matter.
        assertEquals(CARD, qrText());
        // The last dialog shown has closed by the time the code appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editUntickAndSaveDropsFieldCancelKeepsIt() throws Exception {
        // Waiting for the first code ensures loading is done before the editor opens.
        qrText();
        BusinessCardActivity edit = edit();
        assertBox(edit, R.id.businessCard_name, "John", true);
        // The home address has data but is unticked, which is why it is absent from CARD.
        assertBox(edit, R.id.businessCard_addr_home, "1 Main St\nProvo\nUT\n84602", false);
        assertBox(edit, R.id.businessCard_phone_home, "801-555-0100", true);
        assertBox(edit, R.id.businessCard_phone_work, "801-555-0199", false);
        ((CheckBox) edit.findViewById(R.id.businessCard_email)).setChecked(false);
        // Cancel finishes the editor without saving the cleared email box, so the card comes back
        // unchanged.
        edit.findViewById(R.id.businessCard_btnCancel).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(CARD, back());

        edit = edit();
        ((CheckBox) edit.findViewById(R.id.businessCard_email)).setChecked(false);
        // Save keeps the untick, and only the EMAIL segment disappears from the encoded text.
        edit.findViewById(R.id.businessCard_btnSave).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(CARD.replace("EMAIL:jdoe@example.edu;", ""), back());
    }

    @Test
    public void refreshLoadsDataAgainAndKeepsTicks() throws Exception {
        qrText();
        BusinessCardActivity edit = edit();
        // A refresh reloads the data without changing which boxes are ticked.
        refresh(edit);
        assertBox(edit, R.id.businessCard_name, "John", true);

        // Another user's data: Anna's home address is listed, but the ticks stay as they were.
        signOut();
        // The same editor is refreshed after a different user signs in.
        signIn("asmith", "secret2");
        refresh(edit);
        assertBox(edit, R.id.businessCard_name, "Anna", true);
        assertBox(edit, R.id.businessCard_addr_home, "9 Elm Ave\nOrem\nUT\n84057", false);
        // This user has no work phone: the box's text is empty and it stays unticked.
        assertBox(edit, R.id.businessCard_phone_work, "", false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for the QR image and decodes it. */
    private String qrText() throws Exception {
        ImageView image = (ImageView) card.get().findViewById(R.id.businessCard_image);
        // The image is set only after background work completes, so the main looper runs until a
        // drawable appears.
        waitFor(() -> image.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The ARGB pixels are copied row by row with a stride equal to the width;
        // QRCodeReader.decode throws if it finds no readable code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private BusinessCardActivity edit() {
        Menu menu = new PopupMenu(card.get(), null).getMenu();
        card.get().onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.businessCard_edit, 0);
        // The intent that the edit menu action started.
        Intent intent = shadowOf(card.get()).getNextStartedActivity();
        // The card is paused and stopped as when the editor covers it, so back can bring it
        // through restart.
        card.pause().stop();
        return Robolectric.buildActivity(BusinessCardActivity.class, intent).setup().get();
    }

    /** Back on the card screen: it makes the QR code again. */
    private String back() throws Exception {
        // The same lifecycle order Android uses when returning to a stopped activity; on coming
        // back the screen makes the QR code again.
        card.restart().start().resume();
        return qrText();
    }

    private static void refresh(Activity edit) {
        Menu menu = new PopupMenu(edit, null).getMenu();
        edit.onCreateOptionsMenu(menu);
        // The refresh must show a dialog at once; the wait ends when that dialog closes, which
        // marks the reload as done.
        menu.performIdentifierAction(R.id.businessCard_refreshPersonInfo, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Checks one box's label text and its ticked state together.
     */
    private static void assertBox(Activity edit, int id, String text, boolean ticked) {
        CheckBox box = (CheckBox) edit.findViewById(id);
        assertEquals(text, box.getText().toString());
        assertEquals(ticked, box.isChecked());
    }
}
