/*
 * Warns the user before launching an app whose activity class is an ExternalApp subtype. The app's
 * hashCode serves as its dialog id, and buildConfirmDialog builds a dialog only for that same id,
 * returning null for any other.
 */
package edu.byu.suite.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import edu.byu.suite.apps.App;
import edu.byu.suite.apps.ExternalApp;
import edu.byu.suite.common.ConnectivityCheckingActivity;

public final class ExternalAppUtil {
    private ExternalAppUtil() {

    }

    public static boolean isExternalApp(final App app) {
        return ExternalApp.class.isAssignableFrom(app.getActivityClass());
    }

    public static int getDialogId(final App app) {
        return app.hashCode();
    }

    public static Dialog buildConfirmDialog(final Context context, final int dialogId, final App app) {
        AlertDialog dialog = null;
        if (app != null && dialogId == getDialogId(app)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Warning");
            builder.setMessage(app.getName() + " launches as a separate app.");
            builder.setCancelable(true);
            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming starts the app's own intent by way of
                    // ConnectivityCheckingActivity rather than directly.
                    context.startActivity(
                            ConnectivityCheckingActivity.getStartingIntent(context,
                                    app.getIntent()));
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A showing dialog owned by an activity is dismissed through that activity's
                    // dismissDialog with the same id, so the activity's record for that id is
                    // updated; otherwise it is dismissed directly.
                    if (dialog instanceof Dialog && ((Dialog)dialog).getOwnerActivity() != null && ((Dialog)dialog).isShowing()) {
                        ((Dialog)dialog).getOwnerActivity().dismissDialog(dialogId);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog = builder.create();
        }
        return dialog;
    }
}
