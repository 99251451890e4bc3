/*
 * Shows courses grouped by building as tappable map markers and as a list sorted by when each
 * class next meets. refreshData reads the intent extras into coursesMap and coursesList.
 * getOverlays then builds one marker per building, and updateSecondaryView fills and sorts the
 * list. Both of those read fields set by refreshData, so it has to run first. Tapping a marker
 * opens a dialog of that building's courses, and tapping a list row switches to the map centred on
 * the row's building.
 */
package edu.byu.suite.apps.map.classes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import edu.byu.suite.R;
import edu.byu.suite.apps.map.buildings.service.Building;
import edu.byu.suite.apps.map.classes.service.Course;
import edu.byu.suite.apps.map.classes.service.CourseLocation;
import edu.byu.suite.apps.map.classes.service.CoursesMapParcellingWrapper;
import edu.byu.suite.apps.map.common.AbstractDisplayActivity;
import edu.byu.suite.common.MultiValueMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Displays courses on a map, with a detailed list in a secondary view.
 */
public class CourseDisplayActivity extends AbstractDisplayActivity implements AdapterView.OnItemClickListener {
	/**
	 * The Extra key for the map of {@link edu.byu.suite.apps.map.buildings.service.Building Buildings} to their courses.
	 */
	public static final String COURSES_MAP_KEY = CourseDisplayActivity.class.getName() + ":courses";
	/**
	 * The Extra key for the {@link edu.byu.suite.apps.map.classes.service.CourseLocation.LocationType location type} to show.
	 */
	public static final String CLASS_TYPE_KEY = CourseDisplayActivity.class.getName() + ":classType";

	private ClassesAdapter adapter;
	private CourseLocation.LocationType classType;
	/**
	 * One row per distinct course, location and building combination, rebuilt by refreshData from
	 * coursesMap.
	 */
	private List<CourseLocationWrapper> coursesList;
	private Map<Building, List<Course>> coursesMap;
	private ListView listView;

	/**
	 * Get an Intent to start a new CourseDisplayActivity.
	 *
	 * @param context   A Context to create the Intent
	 * @param courses   The courses to be displayed. Must not be null or empty.
	 * @param classType The {@link edu.byu.suite.apps.map.classes.service.CourseLocation.LocationType type of location} to display. Must not be null.
	 *
	 * @return An Intent that can be started to start a CourseDisplayActivity
	 */
	public static Intent getStartingIntent(Context context, MultiValueMap<Building, Course> courses, CourseLocation.LocationType classType) {
		// The multi-value map is wrapped so it can travel as a Parcelable extra; the location type
		// travels as a Serializable enum.
		return new Intent(context, CourseDisplayActivity.class).putExtra(COURSES_MAP_KEY, new CoursesMapParcellingWrapper(courses)).putExtra(CLASS_TYPE_KEY, classType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here so getSecondaryViewName has a value; refreshData reads it again from whatever
		// intent it is given.
		classType = (CourseLocation.LocationType) getIntent().getSerializableExtra(CLASS_TYPE_KEY);
		listView = (ListView) findViewById(android.R.id.list);
	}

	@Override
	protected String getSecondaryViewName() {
		final String out;
		// A null type gives no name. A value other than CLASS or FINAL_EXAM throws.
		if (classType == null) {
			out = null;
		} else {
			switch (classType) {
				case CLASS:
					out = "Class List";
					break;
				case FINAL_EXAM:
					out = "Finals List";
					break;
				default:
					throw new IllegalStateException("Invalid LocationType " + classType);
			}
		}
		return out;
	}

	@Override
	protected int getSecondaryView() {
		return R.layout.basic_list;
	}

	@Override
	protected void updateSecondaryView() {
		adapter = new ClassesAdapter(this, coursesList);
		// The comparator records the current time when it is created, so the order reflects the
		// moment the list is rebuilt.
		adapter.sort(new TodayBasedClassComparator());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected List<? extends ByuOverlayItem> getOverlays() {
		// Each building key yields one marker carrying all of that building's courses.
		final List<ClassOverlay> results = new ArrayList<ClassOverlay>(coursesMap.size());
		for (Building eachBuilding : coursesMap.keySet()) {
			results.add(new ClassOverlay(this, eachBuilding, coursesMap.get(eachBuilding), classType));
		}
		return results;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void refreshData(Intent intent) {
		classType = (CourseLocation.LocationType) intent.getSerializableExtra(CLASS_TYPE_KEY);
		final CoursesMapParcellingWrapper wrapper = intent.getParcelableExtra(COURSES_MAP_KEY);
		if (classType == null) {
			throw new IllegalArgumentException("ClassType must not be null (Extra " + CLASS_TYPE_KEY + ")");
		}
		if (wrapper == null) {
			throw new IllegalArgumentException("CourseMap must not be null (Extra " + COURSES_MAP_KEY + ")");
		}
		coursesMap = wrapper.getMap();
		// A set, using CourseLocationWrapper's equals, merges entries that match in course,
		// location and building. Its iteration order is arbitrary until updateSecondaryView sorts
		// the list.
		final Set<CourseLocationWrapper> wrappers = new HashSet<CourseLocationWrapper>();
		for (Building eachBuilding : coursesMap.keySet()) {
			for (Course eachCourse : coursesMap.get(eachBuilding)) {
				// A course can have several locations of this type in the same building, for
				// example two meeting times, and each becomes its own row.
				for (CourseLocation eachLocation : eachCourse.getLocationsInBuildingForType(eachBuilding, classType)) {
					wrappers.add(new CourseLocationWrapper(eachCourse, eachLocation, eachBuilding));
				}
			}
		}
		coursesList = new ArrayList<CourseLocationWrapper>(wrappers);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final CourseLocationWrapper wrapper = adapter.getItem(position);
		showMapTab();
		// Centres on the row's building, not on a particular room.
		centerMapOn(wrapper.building.getCoordinates());
	}

	public Dialog showCoursesDialog(Building building, List<Course> courses, CourseLocation.LocationType locationToDisplay) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(building.getName());
		final StringBuilder sb = new StringBuilder("Your Classes:\n");
		for (Course course : courses) {
			for (CourseLocation location : course.getLocationsInBuildingForType(building, locationToDisplay)) {
				// One line per matching location. The department is followed by the catalog number
				// and suffix run together, then the room and the time-and-day text.
				sb.append('\n').append(String.format("%s %s%s is in room %s %s", course.getDepartment(), course.getCatalogNumber(), course.getCatalogSuffix(), location.getRoom(), location.getTimeAndDayString()));
			}
		}
		builder.setMessage(sb.toString());
		builder.setNeutralButton("Close", new DetailsDialogCloseListener());
		builder.setCancelable(true);
		final Dialog d = builder.create();
		d.setOwnerActivity(this);
		d.show();
		return d;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Delegates to the two-argument version with no arguments bundle.
		return onCreateDialog(id, null);
	}

	private static class ClassOverlay extends ByuOverlayItem {
		private final CourseDisplayActivity activity;
		private final Building building;

		private final List<Course> courses;
		private final CourseLocation.LocationType locationToDisplay;

		public ClassOverlay(CourseDisplayActivity activity, Building building, List<Course> courses, CourseLocation.LocationType locationToDisplay) {
			// The marker sits at the building's coordinates and is labelled with its display
			// acronym.
			super(building.getCoordinates(), building.getDisplayAcronym(), null);
			this.activity = activity;
			this.building = building;
			this.courses = courses;
			this.locationToDisplay = locationToDisplay;
		}

		@Override
		public boolean onTap() {
			activity.showCoursesDialog(building, courses, locationToDisplay);
			// Returning true marks the tap as handled.
			return true;
		}

		@Override
		public boolean equals(Object o) {
			boolean same = true;
			if (this == o) {
			} else if (!(o instanceof ClassOverlay)) same = false;
			else {
				ClassOverlay that = (ClassOverlay) o;
				// Equality uses the building, the course list and the location type but ignores
				// the activity reference; hashCode combines the same three fields.
				if (!(building != null ? building.equals(that.building) : that.building == null) || !(courses != null ? courses.equals(that.courses) : that.courses == null) || (locationToDisplay != that.locationToDisplay)) {
					same = false;
				}
			}
			return same;
		}

		@Override
		public int hashCode() {
			return ((building != null ? building.hashCode() : 0) * 31 + (courses != null ? courses.hashCode() : 0)) * 31 + (locationToDisplay != null ? locationToDisplay.hashCode() : 0);
		}
	}

	private static final class TodayBasedClassComparator implements Comparator<CourseLocationWrapper> {
		/**
		 * Captured once, so every comparison within one sort uses the same today.
		 */
		private final Calendar now = Calendar.getInstance();

		@Override
		public int compare(CourseLocationWrapper one, CourseLocationWrapper two) {
			final int nextOne = getNextCourseDay(one);
			final int nextTwo = getNextCourseDay(two);
			int dayComparison = nextOne - nextTwo;
			if (dayComparison == 0) {
				// When both next meeting days match, begin times are compared as text, ignoring
				// case.
				dayComparison = one.location.getBeginTime().compareToIgnoreCase(two.location.getBeginTime());
			}
			return dayComparison;
		}

		private int getNextCourseDay(CourseLocationWrapper course) {
			final int today = now.get(Calendar.DAY_OF_WEEK);
			int firstDayAfter = Integer.MAX_VALUE;
			int firstDayBefore = Integer.MAX_VALUE;
			for (CourseLocation.Day each : course.location.getDays()) {
				int courseDay = each.getDayOfWeek();
				// A day equal to today counts as upcoming, so a class meeting today sorts first
				// even if its time has passed. With today = 4, days {2,5} give 5, while days {2}
				// alone give 2 + 7 = 9, which puts that course after every day left in this week.
				if (courseDay >= today) {
					firstDayAfter = Math.min(firstDayAfter, courseDay);
				} else {
					firstDayBefore = Math.min(firstDayBefore, courseDay);
				}
			}
			if (firstDayAfter == Integer.MAX_VALUE && firstDayBefore != Integer.MAX_VALUE) {
				// With no days at all both stay MAX_VALUE, so such a course sorts last.
				firstDayAfter = firstDayBefore + 7;
			}
			return firstDayAfter;
		}
	}

	private static class ClassesAdapter extends ArrayAdapter<CourseLocationWrapper> {
		private static final int layout = R.layout.map_courses_list_item;
		private final CourseDisplayActivity activity;

		public ClassesAdapter(CourseDisplayActivity context, List<CourseLocationWrapper> objects) {
			super(context, layout, objects);
			activity = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when the list offers one. Each row gets three text fields: the
			// course name, then building, room and time, then the distance from the current
			// position to the building.
			final CourseLocationWrapper wrapper = getItem(position);
			final Course course = wrapper.course;
			final CourseLocation location = wrapper.location;
			final Building building = wrapper.building;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(layout, parent, false);
			}
			((TextView) convertView.findViewById(R.id.map_course_list_item_name)).setText(String.format("%s %s%s", course.getDepartment(), course.getCatalogNumber(), course.getCatalogSuffix()));
			((TextView) convertView.findViewById(R.id.map_course_list_item_description)).setText(String.format("%s %s - %s", location.getBuilding(), location.getRoom(), location.getTimeAndDayString()));
			((TextView) convertView.findViewById(R.id.map_course_list_item_distance)).setText(distanceToString(activity.getDistanceTo(building.getCoordinates())));
			return convertView;
		}
	}

	/**
	 * One list row. equals and hashCode cover all three fields, so the set in refreshData removes
	 * duplicate rows.
	 */
	private static final class CourseLocationWrapper {
		final Course course;
		final CourseLocation location;
		final Building building;

		private CourseLocationWrapper(Course course, CourseLocation location, Building building) {
			this.course = course;
			this.location = location;
			this.building = building;
		}

		@Override
		public boolean equals(Object o) {
			boolean same = true;
			if (this == o) {
			} else if ((o == null) || (getClass() != o.getClass())) same = false;
			else {
				CourseLocationWrapper that = (CourseLocationWrapper) o;
				if (!(building != null ? building.equals(that.building) : that.building == null) || !(course != null ? course.equals(that.course) : that.course == null) || !(location != null ? location.equals(that.location) : that.location == null)) {
					same = false;
				}
			}
			return same;
		}

		@Override
		public int hashCode() {
			return ((course != null ? course.hashCode() : 0) * 31 + (location != null ? location.hashCode() : 0)) * 31 + (building != null ? building.hashCode() : 0);
		}
	}
}
