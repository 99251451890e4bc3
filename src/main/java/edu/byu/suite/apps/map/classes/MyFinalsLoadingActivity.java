/*
 * Course loading screen that groups courses by where their final exams are held.
 */
package edu.byu.suite.apps.map.classes;

import edu.byu.suite.apps.map.classes.service.CourseLocation;
import edu.byu.suite.security.Secure;

public class MyFinalsLoadingActivity extends AbstractCoursesLoadingActivity implements Secure {
	public MyFinalsLoadingActivity() { super(CourseLocation.LocationType.FINAL_EXAM); }
}
