/*
 * A web view screen, marked as an external app, that loads a fixed HTTPS portlet address for
 * speech search.
 */
package edu.byu.suite.apps.external;

import edu.byu.suite.SuiteWebViewActivity;
import edu.byu.suite.apps.ExternalApp;

public class SpeechFinderActivity extends SuiteWebViewActivity implements ExternalApp {

    @Override
    protected String getUrl() {
        return "https://portlet.byu.edu/portlets/SpeechFinder";
    }
}
