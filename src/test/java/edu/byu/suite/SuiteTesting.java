package edu.byu.suite;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import edu.byu.suite.apps.AppManager;
import edu.byu.suite.common.ConnectivityCheckingActivity;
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
 * What the tests share: waiting for background work that posts back to the main looper, resetting
 * the app's static singletons through their own methods, and starting apps as the user does.
 */
public final class SuiteTesting {

    private SuiteTesting() {
    }

    /** Runs the main looper until the condition holds (background work included), or fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The looper is idled before each check so posted results have run. The condition gets one
        // more check after the 20000 ms deadline passes, and then fail throws.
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
                // The sleep gives background threads time to make progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until every AsyncTask started so far has finished and posted back. A task
     * handed to an idle worker is counted only once that worker wakes up, so the counts must agree
     * on two polls in a row.
     */
    public static void waitForTasks() {
        // The field is declared as an Executor and is cast to a ThreadPoolExecutor for its task
        // counts.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Held in an array so the lambda can update it across polls.
        long[] last = {-1};
        waitFor(() -> {
            long done = executor.getCompletedTaskCount();
            boolean idle = done == executor.getTaskCount();
            boolean settled = idle && done == last[0];
            // Any poll that is not idle resets this to -1. With tasks 3 and completed 3, the first
            // poll stores 3 and the next poll of 3/3 returns true. A poll of 4/3 resets to -1.
            last[0] = idle ? done : -1;
            return settled;
        });
        // Runs anything posted by the last task to finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Forgets the apps and the stored favorites. */
    public static void resetApps(Context context) {
        // The manager is dropped before the store is emptied. It is dropped again after, so the
        // next getInstance reads the empty store and no favorites cached before the reset.
        AppManager.close();
        FavoritesDBAdapter.getInstance(context).updateFavorites(Collections.emptyList());
        AppManager.close();
    }

    /**
     * Signs in through the login screen as a user would (remember me unticked) and waits until the
     * person summary is loaded. Users are in stubs/data/users.json.
     */
    public static void signIn(String netId, String password) {
        // Remember me is unticked so this sign-in saves no credentials for later tests.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.login_field_remember)).setChecked(false);
        ((TextView) login.findViewById(R.id.login_field_username)).setText(netId);
        ((TextView) login.findViewById(R.id.login_field_pw)).setText(password);
        login.findViewById(R.id.login_button_login).performClick();
        // Fails if the person summary has not loaded within the 20 s of waitFor.
        waitFor(() -> IdentityDetails.getLoggedInPerson() != null);
    }

    /** Logs out, forgets remembered credentials and the session cookie. */
    public static void signOut() throws Exception {
        SecurityContext.logout();
        RememberedInformation.clear(RuntimeEnvironment.getApplication(), false);
        CookieContext.removeCookiesFor(WebSessionClient.WEB_SESSION_URL);
    }

    /** The row of a list of apps (All Apps or search results) that shows this label. */
    public static View appRow(ListActivity list, String label) {
        ListAdapter adapter = list.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list.getListView());
            // The row's title must equal the label exactly.
            if (label.equals(((TextView) row.findViewById(R.id.app_list_item_rowTitle)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(label + " is not listed");
    }

    /** Taps the app's row in All Apps; the Intent that the app is started with, past the connectivity check. */
    public static Intent launchFromAllApps(String label) {
        AllAppsActivity all = Robolectric.buildActivity(AllAppsActivity.class).setup().get();
        appRow(all, label).performClick();
        return launched(all);
    }

    /** The Intent that an app launch from this activity started, past the connectivity check when one is due. */
    public static Intent launched(Activity from) {
        Intent next = next(from);
        // The gate is followed only when it was started. next then waits for its background check
        // to start the app.
        if (ConnectivityCheckingActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = next(Robolectric.buildActivity(ConnectivityCheckingActivity.class, next).setup().get());
        }
        return next;
    }

    /** The Intent that the activity starts next, once its background work has done so. */
    public static Intent next(Activity from) {
        // Waits with peek so the Intent stays queued, then takes it with get.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the activity that the Intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The Intent as another activity gets it on a device: through a Parcel. */
    public static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start before reading back what was written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Lets extras whose classes come from this class loader be read out of the copy.
        copy.setExtrasClassLoader(SuiteTesting.class.getClassLoader());
        parcel.recycle();
        return copy;
    }

    /** The text of the TextView with this id on the activity's screen. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with this id under the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
