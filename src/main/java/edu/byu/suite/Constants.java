/*
 * Holds app-wide constant values and helpers for version strings and device details.
 * getFullVersion joins the version_mm and version_inc string resources with an underscore.
 * getDeviceInfoJson builds a JSON object with a runtime part taken from Build.VERSION and a device
 * part taken from Build fields, and returns it as a string.
 */
package edu.byu.suite;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constants used throughout the application.
 */
public final class Constants {
    public static final String PACKAGE = "edu.byu.suite";
    public static final Class<? extends Activity> MAIN_ACTIVITY = MainActivity.class;
    public static final String EMPTY = "";
    public static final String TRUE = "True";
    public static final String FALSE = "False";
    public static final String YES = "Yes";
    public static final String NO = "No";
    /**
     * A typed null that can be returned where a Void result is required.
     */
    public static final Void VOID = null;

    public static String getVersionMm(Context ctx) {
        return ctx.getString(R.string.version_mm);
    }

    public static String getVersionInc(Context ctx) {
        return ctx.getString(R.string.version_inc);
    }

    public static String getFullVersion(Context ctx) {
        // For example, resources "2.1" and "45" give "2.1_45".
        return getVersionMm(ctx) + "_" + getVersionInc(ctx);
    }

    private Constants() {
    }

    /**
     * Result has the form {"runtime":{...},"device":{...}}; a put that throws leaves its key out
     * instead of failing the call.
     */
    public static String getDeviceInfoJson() {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("runtime", getRuntimeJson());
            obj.put("device", getDeviceJson());
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    private static JSONObject getRuntimeJson() {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("verCodename", Build.VERSION.CODENAME);
            obj.put("verRelease", Build.VERSION.RELEASE);
            obj.put("verIncremental", Build.VERSION.INCREMENTAL);
            obj.put("verSdk", Build.VERSION.SDK);
            // The API level goes in twice: once as the SDK string and once as the SDK_INT integer.
            obj.put("verSdkInt", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
        }
        return obj;
    }

    private static JSONObject getDeviceJson() {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("maker", Build.MANUFACTURER);
            obj.put("product", Build.PRODUCT);
            obj.put("model", Build.MODEL);
            obj.put("board", Build.BOARD);
            obj.put("brand", Build.BRAND);
            obj.put("display", Build.DISPLAY);
            obj.put("hardware", Build.HARDWARE);
            // TAGS is a comma-separated string, so "a,b" is stored as the JSON array ["a","b"].
            obj.put("tags", new JSONArray(Arrays.asList(Build.TAGS.split(","))));
        } catch (JSONException e) {
        }
        return obj;
    }
}
