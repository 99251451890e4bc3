/*
 * Robolectric tests that drive the share, feedback and settings screens and check the intents they
 * start and the preferences they show. Each test builds an activity through setup, clicks a view,
 * and reads the started intent through the chosen helper, which unwraps the chooser.
 */
package edu.byu.suite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.CheckBox;

import edu.byu.suite.apps.share.ShareAppActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuiltInAppsTest {

    /**
     * Takes the next started activity, asserts it is a chooser with the given title, and returns
     * the intent wrapped inside it; each call consumes one started intent.
     */
    private static Intent chosen(Activity activity, String title) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareOffersAnEmailWithTheTextAndLink() {
        // setup takes the activity through its creation lifecycle so its views exist before the
        // click.
        Activity share = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        share.findViewById(R.id.share_email).performClick();
        Intent email = chosen(share, "Email:");
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("text/html", email.getType());
        assertEquals("Campus Mobile App Suite", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // Only the opening sentence is pinned exactly; the link text is checked by substring.
        assertTrue(text.startsWith("Your friend things that you should download the Campus Mobile App Suite!"));
        assertTrue(text.contains("The App Home Page"));
    }

    @Test
    public void feedbackOffersAnEmailWithDeviceInfoOnlyWhenTicked() throws Exception {
        // Storage is marked mounted before the activity is built, and the attachment file is later
        // read from the path in EXTRA_STREAM.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((CheckBox) feedback.findViewById(R.id.feedback_include_data)).setChecked(true);
        feedback.findViewById(R.id.feedback_send_button).performClick();
        Intent email = chosen(feedback, "Send feedback email:");
        assertArrayEquals(new String[] {"feedback-team@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Android Feedback - 2.1_45", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("application/json", email.getType());
        Uri attached = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads the attachment back as UTF-8 JSON and checks only that the runtime and device
        // sections carry one key each, not their values.
        JSONObject info = new JSONObject(new String(Files.readAllBytes(new File(attached.getPath()).toPath()), "UTF-8"));
        assertTrue(info.getJSONObject("runtime").has("verSdkInt"));
        assertTrue(info.getJSONObject("device").has("model"));
        // Sending also finishes the activity.
        assertTrue(feedback.isFinishing());

        // A second, fresh activity whose box is left unticked must send the email with no
        // attachment.
        Activity plain = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        plain.findViewById(R.id.feedback_send_button).performClick();
        assertNull(chosen(plain, "Send feedback email:").getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void settingsShowRememberMeAndADisabledLogOutWhenNobodyIsSignedIn() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Preferences are found by the keys held in string resources, so a renamed key breaks the
        // lookup.
        CheckBoxPreference rememberMe = (CheckBoxPreference) settings.findPreference(settings.getString(R.string.prefs_key_remember_me));
        assertEquals("Remember me", rememberMe.getTitle().toString());
        Preference logout = settings.findPreference(settings.getString(R.string.prefs_key_logout));
        assertEquals("Log out", logout.getTitle().toString());
        // Nobody signs in during this test, so log out is expected to be disabled.
        assertFalse(logout.isEnabled());
    }
}
