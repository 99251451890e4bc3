package edu.byu.suite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.about);

        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.version_desc) + " " + Constants.getFullVersion(this));
        ((TextView) findViewById(R.id.about_copyright)).setText(R.string.copyright);
    }
}
