/*
 * A web view screen, marked as an external app, that loads a fixed plain-HTTP sports site address.
 */
package edu.byu.suite.apps.external;

import edu.byu.suite.SuiteWebViewActivity;
import edu.byu.suite.apps.ExternalApp;

public class SportsActivity extends SuiteWebViewActivity implements ExternalApp {

    @Override
    protected String getUrl() {
        return "http://byucougars.com";
    }

}
