/*
 * Course loading screen that groups courses by where their regular class meetings are held.
 */
package edu.byu.suite.apps.map.classes;

import edu.byu.suite.apps.map.classes.service.CourseLocation;
import edu.byu.suite.security.Secure;

public class MyClassesLoadingActivity extends AbstractCoursesLoadingActivity implements Secure {
	public MyClassesLoadingActivity() { super(CourseLocation.LocationType.CLASS); }
}
