/*
 * Sorts failures into known ones, where a connectivity type or any IOException appears in the
 * cause chain, and unknown ones. handleError shows known failures through showMessage, which picks
 * the connectivity toast or the given text, logs the error and finishes the context when it is an
 * activity; unknown failures are rethrown wrapped in UnknownException.
 */
package edu.byu.suite.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

public abstract class ExceptionUtil {
    private static final Class[] httpErrors = new Class[] {IOException.class};

    private ExceptionUtil() {

    }

    public static boolean isKnownError(Throwable t) {
        return ConnectivityUtil.isNoConnectivityError(t) || isHttpError(t);
    }

    public static boolean isHttpError(Throwable t) {
        for (final Class each : httpErrors) {
            if (hasExceptionInTrace(each, t)) {
                return true;
            }
        }
        return false;
    }

    public static void showRetryMessage(Context context, Throwable error) {
        showMessage(context, "An error has occurred.\nPlease try again.", error);
    }

    public static void showRetryMessage(Context context, String errorMessage, Throwable error) {
        showMessage(context, errorMessage + "\nPlease try again.", error);
    }

    public static void showMessage(Context context, String errorMessage, Throwable error) {
        if (ConnectivityUtil.isNoConnectivityError(error)) {
            ConnectivityUtil.showNoConnectivityNotification(context);
        } else {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }
        // Logging runs in both branches, keeping the stack trace even when the user only sees the
        // generic connectivity text.
        Log.e("ExceptionUtil", "Got an error ('" + errorMessage + "'):", error);
        // Finishing the activity means every shown error also closes the screen it came from.
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }
    }

    public static boolean hasExceptionInTrace(Class<? extends Throwable> errorClass, Throwable error) {
        // Walks the cause chain from the given throwable, returning true at the first instance of
        // errorClass or a subclass and false when the chain ends.
        while (!errorClass.isAssignableFrom(error.getClass())) {
            error = error.getCause();
            if (error == null) {
                return false;
            }
        }
        return true;
    }

    public static void handleError(Context context, Throwable error) {
        String msg = error.getMessage();
        // A throwable without a message gets a generic text so the toast and log show readable
        // words.
        if (msg == null) {
            msg = "An unknown error has occurred";
        }
        handleError(context, error, msg, true);
    }

    public static void handleError(Context context, Throwable error, String message) {
        handleError(context, error, message, true);
    }

    public static void handleError(Context context, Throwable error, boolean retry) {
        handleError(context, error, "An unknown error has occurred", retry);
    }

    public static void handleError(Context context, Throwable error, String message, boolean retry) {
        if (!isKnownError(error)) {
            // Unknown errors skip the toast, log and finish entirely; the original is kept as the
            // cause.
            throw new UnknownException(message, error);
        }
        if (retry) {
            showRetryMessage(context, message, error);
        } else {
            showMessage(context, message, error);
        }
    }



    private static class UnknownException extends RuntimeException {
        private UnknownException() {

        }

        private UnknownException(String detailMessage) {
            super(detailMessage);
        }

        private UnknownException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        private UnknownException(Throwable throwable) {
            super(throwable);
        }
    }
}
