/*
 * A web view screen, marked as an external app, that loads a fixed plain-HTTP site address.
 */
package edu.byu.suite.apps.external;

import edu.byu.suite.SuiteWebViewActivity;
import edu.byu.suite.apps.ExternalApp;

public class ByutvActivity extends SuiteWebViewActivity implements ExternalApp {

    @Override
    protected String getUrl() {
        return "http://byutv.org";
    }

}
