package edu.byu.suite.apps.pharos;

import android.app.Activity;
import android.os.Bundle;

import edu.byu.suite.R;

/**
 * Class represents a page containing instructions on how to use the
 * pharos printing system.
 */

public class PharosInstructionsActivity extends Activity {
	/**
	 * Only shows the static instructions layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pharos_instructions);
	}
}
