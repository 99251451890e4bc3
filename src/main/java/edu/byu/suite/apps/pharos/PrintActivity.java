/*
 * Entry point that passes the intent it was started with to SendToPrinterActivity as the
 * edu.byu.suite.rootIntent extra, then finishes so it does not stay in the back stack.
 */
package edu.byu.suite.apps.pharos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import edu.byu.suite.security.SecureIntent;

public class PrintActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Intent startedIntent = getIntent();
		startActivity(new SecureIntent(this, SendToPrinterActivity.class).putExtra("edu.byu.suite.rootIntent", startedIntent));

		finish();
	}
}
