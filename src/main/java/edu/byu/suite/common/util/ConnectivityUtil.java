/*
 * Answers whether the device can reach the internet at two levels: isConnected asks the platform
 * for an active connected network, while isFullyConnected fetches the Google home page and checks
 * its title. A successful full check records the Wi-Fi network id and the time in shared volatile
 * fields, which needsConnectivityCheck compares against so callers can skip repeating the request
 * on the same network within five minutes. The rest classifies failures by exception types in a
 * cause chain and tells the user through a toast or dialog.
 */
package edu.byu.suite.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import edu.byu.suite.R;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.util.EntityUtils;

public final class ConnectivityUtil {
    /**
     * Time of the last successful full connectivity check.
     */
    private static volatile long lastConnectivityCheck = 0;

    /**
     * Wi-Fi network id seen at the last successful full check; it starts at 0, and getNetworkId
     * yields -1 when no Wi-Fi info exists.
     */
    private static volatile int lastCheckNetwork;

    private static final int FIVE_MINUTES = 5 * 60 * 1000;

    private static final String BLOCKED_MESSAGE = "Unable to connect to Northfield's services.\nPlease open a browser and ensure that you have an internet connection, then try again.";

    /**
     * Exception types that, found anywhere in a cause chain, mark a failure as lost connectivity.
     */
    private static final Class[] connectivityErrors = new Class[] {SSLException.class, InterruptedIOException.class, SocketException.class};

    private ConnectivityUtil() {

    }

    public static long getLastConnectivityCheck() {
        return lastConnectivityCheck;
    }

    public static boolean needsConnectivityCheck(Context context) {
        // True when the network id differs or the last success is at least five minutes old; with
        // a check at 1,000,000 ms, a call at 1,200,000 gives 900,000 >= 1,000,000, false, while
        // 1,300,000 gives 1,000,000 >= 1,000,000, true. The initial time of 0 makes the first call
        // true.
        return lastCheckNetwork != getNetworkId(context) || ((System.currentTimeMillis() - FIVE_MINUTES) >= lastConnectivityCheck);
    }

    public static boolean isFullyConnected(Context context) {
        // Only a success updates the cache, so a failure leaves needsConnectivityCheck true and
        // the next caller checks again.
        boolean result = doFullConnectivityCheck(context);
        if (result) {
            lastCheckNetwork = getNetworkId(context);
            lastConnectivityCheck = System.currentTimeMillis();
        }
        return result;
    }

    private static int getNetworkId(Context context) {
        final WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wi = wm.getConnectionInfo();
        return wi != null ? wi.getNetworkId() : -1;
    }

    private static boolean doFullConnectivityCheck(Context context) {
        final HttpGet get = new HttpGet("http://www.google.com");
        final AndroidHttpClient hc = AndroidHttpClient.newInstance("NorthfieldMobileSuite", context);
        try {
            HttpClientParams.setRedirecting(hc.getParams(), true);
            final HttpResponse resp = hc.execute(get);
            final HttpEntity entity = resp.getEntity();
            final String text = entity != null ? EntityUtils.toString(entity) : "";
            // (?is) ignores case and lets . span line breaks; a page whose title does not start
            // with Google, or the empty body used when there is no entity, yields false.
            return text.matches("(?is).*<title>Google[^<]*</title>.*");
        } catch (final IOException exc) {
            return false;
        } finally {
            // The client is closed whether the request succeeds or throws.
            hc.close();
        }
    }

    public static boolean isConnected(Context context) {
        final NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static NetworkInfo getActiveNetwork(Context context) {
        final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static void showNoConnectivityNotification(Context context) {
        Toast.makeText(context, R.string.connectivity_error, Toast.LENGTH_LONG).show();
    }

    public static boolean isNoConnectivityError(Throwable throwable) {
        // Each listed type is searched for through the whole cause chain, so a SocketException
        // wrapped in another exception still counts.
        for (final Class each : connectivityErrors) {
            if (ExceptionUtil.hasExceptionInTrace(each, throwable)) {
                return true;
            }
        }
        return false;
    }

    public static Dialog showBlockedNotification(Context context) {
        Dialog d = null;
        // A dialog needs an activity window, so other contexts fall back to a toast and the method
        // returns null.
        if (context instanceof Activity) {
            final AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setTitle("Unable to connect");
            b.setMessage(BLOCKED_MESSAGE);
            b.setCancelable(true);
            b.setPositiveButton("Open Browser", new BlockedOpenBrowserListener(context));
            b.setNeutralButton("Close", new BlockedCloseListener());
            d = b.show();
            d.setOwnerActivity((Activity)context);
        } else {
            Toast.makeText(context, BLOCKED_MESSAGE, Toast.LENGTH_LONG).show();
        }
        return d;
    }



    //-----------------------------------------------------------
    //  Nested Classes
    //-----------------------------------------------------------
    private static final class BlockedOpenBrowserListener implements DialogInterface.OnClickListener {
        private final Context context;

        public BlockedOpenBrowserListener(Context context) {
            this.context = context;
        }
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens the same page the full check requests in whatever app handles web URLs.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")));
        }
    }

    private static final class BlockedCloseListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }
}
