package edu.byu.suite;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import edu.byu.suite.apps.AppManager;
import edu.byu.suite.favorites.FavoritesDBAdapter;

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
}
