/*
 * Shows a feedback screen. Its send button opens an e-mail chooser for a fixed recipient, with the
 * full app version in the subject. When the checkbox is ticked, device info from
 * Constants.getDeviceInfoJson is written to a file in the external cache directory and attached as
 * a stream. The activity finishes as soon as the chooser has been started.
 */
package edu.byu.suite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Lets the user send feedback by e-mail, optionally with device info attached.
 */
public class FeedbackActivity extends Activity {
    private static final String TAG = "feedback";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.feedback);
        final Button btn = (Button) this.findViewById(R.id.feedback_send_button);
        // The listener keeps the checkbox and reads it only at click time, so the state at the
        // moment of sending is used.
        btn.setOnClickListener(new MyOnClickListener(this, (CheckBox) this.findViewById(R.id.feedback_include_data)));
    }

    private void sendEmail(final boolean includeData) {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback-team@mail.example" });
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android Feedback - " + Constants.getFullVersion(this));
        if (includeData) {
            saveJsonToCacheFile(intent);
        }
        // The MIME type is set whether or not a file was attached.
        intent.setType("application/json");
        startActivity(Intent.createChooser(intent, "Send feedback email:"));
        finish();
    }

    @SuppressWarnings("deprecation")
    private void saveJsonToCacheFile(final Intent intent) {
        // If external storage is not mounted, no file is written or attached and the e-mail goes
        // without device info.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            // The same file name is used every time, and FileOutputStream truncates it, so each
            // send replaces the previous dump.
            final File fout = new File(getExternalCacheDir(), "byu_app_dev_info.json");
            PrintStream out = null;
            try {
                // createNewFile returns false when the file already exists; that is harmless here
                // because the stream below opens it anyway.
                fout.createNewFile();
                out = new PrintStream(new FileOutputStream(fout));
                out.println(Constants.getDeviceInfoJson());
            } catch (IOException ex) {
                Log.e(TAG, "error saving device info", ex);
            } finally {
                if (out != null) {
                    out.close();
                }
            }
            intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(fout));
        }
    }

    /**
     * Passes the checkbox state to sendEmail on each click of the send button.
     */
    private static class MyOnClickListener implements android.view.View.OnClickListener {
        private final FeedbackActivity act;
        private final CheckBox cb;

        private MyOnClickListener(final FeedbackActivity act, final CheckBox cb) {
            this.act = act;
            this.cb = cb;
        }

        @Override
        public void onClick(final View view) {
            act.sendEmail(cb.isChecked());
        }
    }
}
