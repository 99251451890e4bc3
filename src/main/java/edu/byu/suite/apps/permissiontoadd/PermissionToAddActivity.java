/*
 * Gives the shared web-view screen one fixed address, an instructor schedule page with a query
 * flag set, and marks the screen Secure.
 */
package edu.byu.suite.apps.permissiontoadd;

import edu.byu.suite.SuiteWebViewActivity;
import edu.byu.suite.security.Secure;

public class PermissionToAddActivity extends SuiteWebViewActivity implements Secure {
    @Override
    protected String getUrl(){
        return "https://portal.example/ry/ae/prod/class_schedule/cgi/instructorSchedule.cgi?saasMobileApp=y";
    }
}
