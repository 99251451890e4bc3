package edu.byu.suite;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import edu.byu.suite.apps.AppManager;
import edu.byu.suite.common.util.CookieContext;
import edu.byu.suite.favorites.FavoritesDBAdapter;
import edu.byu.suite.security.IdentityDetails;
import edu.byu.suite.security.LoginActivity;
import edu.byu.suite.security.RememberedInformation;
import edu.byu.suite.security.SecurityContext;
import edu.byu.suite.security.websession.WebSessionClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: waiting for background work that posts back to the main looper, and
 * resetting the app's static singletons through their own methods.
 */
public final class SuiteTesting {

    private SuiteTesting() {
    }

    /** Runs the main looper until the condition holds (background work included), or fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until every AsyncTask started so far has finished and posted back. */
    public static void waitForTasks() {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> executor.getCompletedTaskCount() == executor.getTaskCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Forgets the apps and the stored favorites. */
    public static void resetApps(Context context) {
        AppManager.close();
        FavoritesDBAdapter.getInstance(context).updateFavorites(Collections.emptyList());
        AppManager.close();
    }

    /**
     * Signs in through the login screen as a user would (remember me unticked) and waits until the
     * person summary is loaded. Users are in stubs/data/users.json.
     */
    public static void signIn(String netId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.login_field_remember)).setChecked(false);
        ((TextView) login.findViewById(R.id.login_field_username)).setText(netId);
        ((TextView) login.findViewById(R.id.login_field_pw)).setText(password);
        login.findViewById(R.id.login_button_login).performClick();
        waitFor(() -> IdentityDetails.getLoggedInPerson() != null);
    }

    /** Logs out, forgets remembered credentials and the session cookie. */
    public static void signOut() throws Exception {
        SecurityContext.logout();
        RememberedInformation.clear(RuntimeEnvironment.getApplication(), false);
        CookieContext.removeCookiesFor(WebSessionClient.WEB_SESSION_URL);
    }
}
