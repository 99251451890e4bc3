/*
 * A web view screen, marked as an external app, whose getUrl gives a fixed HTTPS homepage address.
 */
package edu.byu.suite.apps.external;

import edu.byu.suite.SuiteWebViewActivity;
import edu.byu.suite.apps.ExternalApp;

public class ByuHomepageActivity extends SuiteWebViewActivity implements ExternalApp {

    @Override
    protected String getUrl() {
        return "https://www.byu.edu";
    }
}
