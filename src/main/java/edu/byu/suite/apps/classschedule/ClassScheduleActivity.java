/*
 * Shows a fixed records web page through the suite's web view base class, marked with the Secure
 * interface.
 */
package edu.byu.suite.apps.classschedule;

import edu.byu.suite.SuiteWebViewActivity;
import edu.byu.suite.security.Secure;

public class ClassScheduleActivity extends SuiteWebViewActivity implements
        Secure {

	@Override
	protected String getUrl() {
		return "https://portal.example/ry/ae/prod/records/cgi/recMain.cgi?saasMobileApp=y";
	}
}
