/*
 * Shows a fixed records page inside the suite's web view and declares the `Secure` interface.
 */
package edu.byu.suite.apps.academicsummary;

import edu.byu.suite.SuiteWebViewActivity;
import edu.byu.suite.security.Secure;

public class AcademicSummaryActivity extends SuiteWebViewActivity implements Secure {

	@Override
	protected String getUrl()
	{
		return "https://y.campus.example/ry/ae/prod/records/cgi/recMain.cgi?saasMobileApp=y&e=@mobileAS";
	}
}
