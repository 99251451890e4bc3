/*
 * Robolectric tests of the ID card screen, run in native graphics mode so drawing produces real
 * pixels. openCard goes from All Apps to the finished card drawable, and draw renders it into a
 * bitmap while recording each text it writes. The tests compare those texts and sample pixels
 * against the colour constants. They also check, through the stub server's request count and
 * IdCardCache directly, that a saved photo is reused only for the issue number it was saved with.
 */
package edu.byu.suite.apps.idCard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import edu.byu.suite.R;
import edu.byu.suite.security.LoginActivity;

import static edu.byu.suite.SuiteTesting.launchFromAllApps;
import static edu.byu.suite.SuiteTesting.next;
import static edu.byu.suite.SuiteTesting.resetApps;
import static edu.byu.suite.SuiteTesting.signIn;
import static edu.byu.suite.SuiteTesting.signOut;
import static edu.byu.suite.SuiteTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdCardTest {

    // Colours of the photos in stubs/data/idcards and of the card bases in res/drawable.
    private static final int JDOE_PHOTO = 0xFF8D4E2A;
    /**
     * Colours are full ARGB ints so they compare directly with Bitmap.getPixel on an ARGB_8888
     * bitmap.
     */
    private static final int ASMITH_PHOTO = 0xFF6A1B9A;
    private static final int BEARD_CARD = 0xFFDCEBFA;
    private static final int DTF_CARD = 0xFFFFF3D6;

    @Before
    public void setUp() throws Exception {
        signOut();
        resetApps(ctx());
    }

    @Test
    public void cardShowsPhotoNameRoleIdIssueAndExpiry() {
        signIn("jdoe", "secret1");
        List<String> texts = new ArrayList<>();
        Bitmap card = draw(openCard(), texts);
        // The texts arrive in reading order, so name, role, ID line and expiry must appear top to
        // bottom.
        assertEquals(Arrays.asList("John Q Doe", "Employee", "987654321   1", "EXP 08/31/2027"), texts);
        // One point is sampled where the photo lies and one on the card's background, which
        // differs by card type.
        assertEquals(JDOE_PHOTO, card.getPixel(170, 200));
        assertEquals(BEARD_CARD, card.getPixel(600, 100));
    }

    @Test
    public void secondOpeningWithSameIssueUsesCachedPhoto() throws Exception {
        signIn("jdoe", "secret1");
        // The count is read first and compared relatively, because the server's counter is shared
        // across the JVM and may already be above zero.
        int before = photoRequests();
        openCard();
        // The stamp file is named from the cache directory, the ID and STAMP_SUFFIX; waiting for
        // it makes sure the photo is saved before the second opening.
        File stamp = new File(ctx().getCacheDir(), IdCardCache.CACHE_SUB_DIR + "987654321" + IdCardCache.STAMP_SUFFIX);
        waitFor(stamp::exists);
        assertEquals(before + 1, photoRequests());

        Bitmap again = draw(openCard(), new ArrayList<>());
        // An unchanged request count shows the second card took its photo from the cache, and the
        // pixel shows it is still the right photo.
        assertEquals(before + 1, photoRequests());
        assertEquals(JDOE_PHOTO, again.getPixel(170, 200));
    }

    @Test
    public void twoUsersSeeTheirOwnCards() throws Exception {
        signIn("jdoe", "secret1");
        openCard();
        signOut();
        signIn("asmith", "secret2");
        List<String> texts = new ArrayList<>();
        Bitmap card = draw(openCard(), texts);
        assertEquals(Arrays.asList("Anna Smith", "Faculty", "876543219   2", "EXP 12/31/2028"), texts);
        assertEquals(ASMITH_PHOTO, card.getPixel(170, 200));
        assertEquals(DTF_CARD, card.getPixel(600, 100));
    }

    @Test
    public void cachedPhotoHoldsOnlyForItsIssueNumber() throws Exception {
        // Saved under issue "a7" the cache is valid for "A7", so the issue comparison ignores
        // case; a different issue makes it invalid and loading returns null.
        IdCardCache.saveToCache(ctx(), cardData("a7"), new byte[] {1, 2, 3});
        assertTrue(IdCardCache.hasValidCache(ctx(), cardData("A7")));
        assertFalse(IdCardCache.hasValidCache(ctx(), cardData("8")));
        assertNull(IdCardCache.loadFromCache(ctx(), cardData("8")));
    }

    /** Signed in: All Apps -> Id Card, past the connectivity check and the sign-in gate, until the card is drawn. */
    private static Drawable openCard() {
        Intent next = launchFromAllApps("Id Card");
        // When the launch goes to the sign-in gate, the screen it forwards to is used; otherwise
        // the launch Intent is used directly.
        if (LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = next(Robolectric.buildActivity(LoginActivity.class, next).setup().get());
        }
        ImageView view = Robolectric.buildActivity(IdCardActivity.class, next).setup().get().findViewById(R.id.byu_id_card_vw);
        // While the view still holds a BitmapDrawable the card is not ready; the finished card is
        // a different Drawable type.
        waitFor(() -> !(view.getDrawable() instanceof BitmapDrawable));
        return view.getDrawable();
    }

    /** Draws the card, keeping the texts it writes in reading order (top to bottom, left to right). */
    private static Bitmap draw(Drawable card, List<String> texts) {
        // The bitmap takes the drawable's intrinsic size, so the sampled coordinates refer to the
        // card's own layout.
        Bitmap bitmap = Bitmap.createBitmap(card.getIntrinsicWidth(), card.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        TreeMap<Double, String> placed = new TreeMap<>();
        card.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // The key sorts by baseline first, then by x, while x stays below 10000; for
                // example a text at (50, 30) gets key 300050 and comes before one at (20, 40) with
                // key 400020. Two texts at the same point keep only the later one.
                placed.put((double) y * 10000 + x, text);
                super.drawText(text, x, y, paint);
            }
        });
        texts.addAll(placed.values());
        return bitmap;
    }

    /** The server's count; it runs on the JVM's class loader, not on the test's Robolectric one. */
    private static int photoRequests() throws Exception {
        // The static method is called by reflection with a null target, and its Integer result is
        // unboxed.
        return (Integer) ClassLoader.getSystemClassLoader().loadClass("edu.byu.suite.stubs.IdCards").getMethod("photoRequests").invoke(null);
    }

    private static IdCardData cardData(String issueNumber) {
        // Only the issue number varies between these cache checks; the other fields are fixed
        // placeholders.
        return new IdCardData(false, "555", "", "", "", false, "", "", issueNumber, false, "", "", false);
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }
}
