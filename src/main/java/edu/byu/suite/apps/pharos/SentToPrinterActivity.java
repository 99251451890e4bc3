/*
 * Confirmation screen shown after a print job is accepted. It has two buttons: one opens the
 * printer map and closes this screen, and the other just closes it.
 */
package edu.byu.suite.apps.pharos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.labs.PrinterMapActivity;

public class SentToPrinterActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// inflate layout
		setContentView(R.layout.pharos_sent_to_printer);
		
		findViewById(R.id.pharos_show_printers_button).setOnClickListener(new FindPrintersListener(this));
		findViewById(R.id.pharos_exit_button).setOnClickListener(new CloseListener(this));
	}
	
	private final static class CloseListener implements View.OnClickListener {
		private final Activity activity;
		
		private CloseListener(Activity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
	
	private final static class FindPrintersListener implements View.OnClickListener {
		private final Activity activity;
		
		private FindPrintersListener(Activity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			// Finishing after starting the map keeps this screen out of the back stack, so
			// pressing back from the map does not return here.
			activity.startActivity(new Intent(activity, PrinterMapActivity.class));
			activity.finish();
		}
	}
}
