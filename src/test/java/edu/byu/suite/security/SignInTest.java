/*
 * Robolectric tests of signing in, where LoginActivity is the gate that secure apps and the
 * sandbox pass through, forwarding to the requested screen once a user is signed in. They cover
 * wrong and empty passwords, a remembered user signed in without a tap, the remember-me and
 * log-out settings, and the session cookie a secure web app gets. Each test starts signed out with
 * the apps reset; sign-in and forgetting finish asynchronously, so tests poll with waitFor before
 * asserting.
 */
package edu.byu.suite.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import edu.byu.suite.R;
import edu.byu.suite.SettingsActivity;
import edu.byu.suite.apps.App;
import edu.byu.suite.apps.academicsummary.AcademicSummaryActivity;
import edu.byu.suite.apps.classschedule.ClassScheduleActivity;
import edu.byu.suite.apps.persondirectory.PersonDirectoryActivity;
import edu.byu.suite.apps.sandbox.SandboxActivity;

import static edu.byu.suite.SuiteTesting.launchFromAllApps;
import static edu.byu.suite.SuiteTesting.launched;
import static edu.byu.suite.SuiteTesting.resetApps;
import static edu.byu.suite.SuiteTesting.signIn;
import static edu.byu.suite.SuiteTesting.signOut;
import static edu.byu.suite.SuiteTesting.waitFor;
import static edu.byu.suite.SuiteTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * URL the Academic Summary web view must load, and the URL whose cookie must carry the
     * session.
     */
    private static final String SUMMARY_URL = "https://y.campus.example/ry/ae/prod/records/cgi/recMain.cgi?saasMobileApp=y&e=@mobileAS";

    @Before
    public void reset() throws Exception {
        signOut();
        resetApps(ctx());
    }

    @Test
    public void secureAppAsksForSignInThenOpens() {
        Intent toLogin = launchFromAllApps("Academic Summary");
        // Launching a secure app while signed out aims its intent at the sign-in screen.
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // The error label stays hidden until a failure.
        assertEquals(View.GONE, login.findViewById(R.id.login_text_error).getVisibility());
        type(login, "JDoe", "secret1");
        login.findViewById(R.id.login_button_login).performClick();
        waitFor(() -> IdentityDetails.getLoggedInPerson() != null);
        // JDoe was typed, so after sign-in the field and the net id both hold the lower-cased
        // jdoe.
        assertEquals("jdoe", text(login, R.id.login_field_username));
        // Sign-in forwards to the app that was asked for in the first place.
        assertEquals(AcademicSummaryActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("jdoe", SecurityContext.getNetId());
        assertEquals("Doe, John Q", IdentityDetails.getLoggedInPerson().getFullName());
    }

    @Test
    public void wrongOrEmptyPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new SecureIntent(ctx(), AcademicSummaryActivity.class)).setup().get();
        type(login, "jdoe", "");
        login.findViewById(R.id.login_button_login).performClick();
        // The empty-password message is checked right after the click, with no wait.
        assertEquals("Please enter your password.", text(login, R.id.login_text_error));

        type(login, "jdoe", "wrong");
        login.findViewById(R.id.login_button_login).performClick();
        // The wrong-password reply arrives later, so the test waits for the message before
        // comparing it whole.
        waitFor(() -> text(login, R.id.login_text_error).startsWith("Unable"));
        assertEquals("Unable to log in: Invalid Net ID/Password", text(login, R.id.login_text_error));
        assertFalse(SecurityContext.isLoggedIn());
        // A refused sign-in leaves no session and starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberedUserSignsInByItself() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "asmith", "secret2");
        login.findViewById(R.id.login_button_login).performClick();
        // Nothing about remembering is touched here, yet remembered information must appear after
        // sign-in.
        waitFor(() -> RememberedInformation.exists(ctx()) && IdentityDetails.getLoggedInPerson() != null);

        // Logging out keeps the remembered information, so the next gate fills in asmith and signs
        // in by itself with no click.
        SecurityContext.logout();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, new SecureIntent(ctx(), AcademicSummaryActivity.class)).setup().get();
        assertEquals("asmith", text(again, R.id.login_field_username));
        // peek leaves the intent queued for the assertion two lines below.
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null && IdentityDetails.getLoggedInPerson() != null);
        assertEquals("asmith", SecurityContext.getNetId());
        assertEquals(AcademicSummaryActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsRememberMeOpensSignInAndUntickingForgets() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Two clicks on the first row are expected to leave a sign-in intent queued by the
        // settings screen.
        clickPreference(settings, 0);
        clickPreference(settings, 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The remember checkbox is hidden on a sign-in screen opened from settings.
        assertEquals(View.GONE, login.findViewById(R.id.login_field_remember).getVisibility());
        type(login, "asmith", "secret2");
        login.findViewById(R.id.login_button_login).performClick();
        waitFor(() -> RememberedInformation.exists(ctx()) && IdentityDetails.getLoggedInPerson() != null);

        // Clicking the first row again must delete the remembered information, which the test
        // polls for.
        clickPreference(settings, 0);
        waitFor(() -> !RememberedInformation.exists(ctx()));
    }

    @Test
    public void logOutAsksForSignInAgain() {
        signIn("jdoe", "secret1");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The log-out row is enabled while a user is signed in and disabled after log out.
        assertTrue(settings.findPreference(settings.getString(R.string.prefs_key_logout)).isEnabled());
        // Position 1 of the settings list is the log-out row.
        clickPreference(settings, 1);
        waitFor(() -> "You have been logged out.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(settings.findPreference(settings.getString(R.string.prefs_key_logout)).isEnabled());

        AcademicSummaryActivity app = Robolectric.buildActivity(AcademicSummaryActivity.class).setup().get();
        // A secure screen opened after log out finishes at once and queues the sign-in screen
        // instead.
        assertTrue(app.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // a signed-in screen opened again after log out closes too, leaving only the sign-in
        PersonDirectoryActivity directory = Robolectric.buildActivity(PersonDirectoryActivity.class).setup().get();
        assertTrue(directory.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(directory).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secureWebAppGetsTheSessionCookie() {
        signIn("jdoe", "secret1");
        AcademicSummaryActivity app = Robolectric.buildActivity(AcademicSummaryActivity.class).setup().get();
        assertEquals(SUMMARY_URL, shadowOf((WebView) app.findViewById(R.id.webview)).getLastLoadedUrl());
        // The cookie set for that URL must hold the current web session's token under the name
        // BYU-Web-Session.
        assertTrue(CookieManager.getInstance().getCookie(SUMMARY_URL).contains("BYU-Web-Session=" + SecurityContext.getWebSession().getToken()));
    }

    @Test
    public void sandboxListsMarkedAppsAndLaunchesOne() {
        signIn("asmith", "secret2");
        SandboxActivity sandbox = Robolectric.buildActivity(SandboxActivity.class).setup().get();
        ListAdapter apps = sandbox.getListAdapter();
        // asmith's sandbox shows exactly these two apps, in this order.
        assertEquals(2, apps.getCount());
        assertEquals("Class Schedule", ((App) apps.getItem(0)).getName());
        assertEquals("Permission To Add", ((App) apps.getItem(1)).getName());

        // getView with no recycled view builds the first row; clicking it launches Class Schedule
        // through the sign-in gate, which passes straight on because asmith is signed in.
        apps.getView(0, null, sandbox.getListView()).performClick();
        LoginActivity gate = Robolectric.buildActivity(LoginActivity.class, launched(sandbox)).setup().get();
        assertEquals(ClassScheduleActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Fills both fields without pressing the button.
     */
    private static void type(Activity login, String netId, String password) {
        ((TextView) login.findViewById(R.id.login_field_username)).setText(netId);
        ((TextView) login.findViewById(R.id.login_field_pw)).setText(password);
    }

    /**
     * performItemClick with a null view, the row position and the adapter's id acts as a tap on
     * that preference row.
     */
    private static void clickPreference(PreferenceActivity settings, int position) {
        ListView list = settings.getListView();
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }
}
