/*
 * Shows the share screen and wires its email button, so that a tap builds an HTML send intent and
 * hands it to the system chooser. The activity passes itself as the Context to a static nested
 * click handler. The handler keeps only that reference and starts the chooser from it.
 */
package edu.byu.suite.apps.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import edu.byu.suite.R;

/**
 * Allow the user to share the mobile app via email
 *
 */
public class ShareAppActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_main);

        Button emailButton = (Button)findViewById(R.id.share_email);
        emailButton.setOnClickListener(new EmailShareHandler(this));
    }

    private static final class EmailShareHandler implements View.OnClickListener {
        private final Context context;

        public EmailShareHandler(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            Intent message = new Intent(Intent.ACTION_SEND);
            message.putExtra(Intent.EXTRA_SUBJECT, "Campus Mobile App Suite");
            message.setType("text/html");
            // Html.fromHtml turns the markup into styled text, so the body carries a clickable
            // link instead of raw tags.
            message.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<html><body>Your friend things that you should download the Campus Mobile App Suite!<br />Visit <a href=\"http://home.campus.example/mobileSuite/getIt.htm\">The App Home Page</a> for more details.</body></html>"));
            // The chooser lists every app that accepts this send intent, and the second argument
            // labels that dialog.
            context.startActivity(Intent.createChooser(message, "Email:"));
        }
    }
}
