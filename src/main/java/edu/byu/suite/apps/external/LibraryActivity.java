/*
 * A web view screen, marked as an external app, that loads a fixed plain-HTTP mobile library page
 * address.
 */
package edu.byu.suite.apps.external;

import edu.byu.suite.SuiteWebViewActivity;
import edu.byu.suite.apps.ExternalApp;

public class LibraryActivity extends SuiteWebViewActivity implements ExternalApp {

    @Override
    protected String getUrl() {
        return "http://lib.byu.edu/m/";
    }
}
