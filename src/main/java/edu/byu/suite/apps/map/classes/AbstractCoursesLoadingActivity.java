/*
 * Loads the user's course schedule and the building list in the background, then groups each
 * course under the building where its location of one chosen type is held. The grouping is handed
 * to CourseDisplayActivity. onResume starts a fresh loading task and onPause cancels it.
 * Post-execution and cancellation both finish this activity, so it only serves as a loading screen
 * in front of the display. Buildings come from a local cache when it has them; otherwise they are
 * fetched and written to that cache.
 */
package edu.byu.suite.apps.map.classes;

import android.os.AsyncTask;
import android.widget.Toast;

import edu.byu.suite.Constants;
import edu.byu.suite.apps.map.buildings.service.Building;
import edu.byu.suite.apps.map.buildings.service.BuildingCache;
import edu.byu.suite.apps.map.buildings.service.BuildingClient;
import edu.byu.suite.apps.map.classes.service.ClassScheduleClient;
import edu.byu.suite.apps.map.classes.service.Course;
import edu.byu.suite.apps.map.classes.service.CourseLocation;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.LinkedMultiValueMap;
import edu.byu.suite.common.MultiValueMap;
import edu.byu.suite.common.ui.loading.LoadingActivity;
import edu.byu.suite.common.ui.loading.LoadingDuration;
import edu.byu.suite.common.util.ExceptionUtil;
import edu.byu.suite.security.Secure;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCoursesLoadingActivity extends LoadingActivity implements Secure {
	/**
	 * The subclass fixes which kind of location is looked up. The value is passed unchanged to the
	 * task and then on to the display screen.
	 */
	protected AbstractCoursesLoadingActivity(CourseLocation.LocationType type) {
		this.type = type;
	}

	private final CourseLocation.LocationType type;

	@Override
	protected void onResume() {
		super.onResume();
		// A new task is created on each resume and cancelled in onPause, so a task is only tied to
		// the activity while it is in the foreground.
		task = new ClassAndBuildingLoadingTask(this, type).execute(Constants.VOID);
	}

	private AsyncTask<Void, Void, MultiValueMap<Building, Course>> task;

	@Override
	protected void onPause() {
		super.onPause();
		if (task != null) {
			// cancel(true) may interrupt the worker thread. The task's onCancelled hides the
			// loading indicator and finishes the activity, so leaving the screen abandons the load
			// rather than resuming it later.
			task.cancel(true);
			task = null;
		}
	}

	/**
	 * Static nested class, so the activity is reached through the explicit reference passed to the
	 * constructor.
	 */
	private static class ClassAndBuildingLoadingTask extends ErrorHandlingAsyncTask<Void, Void, MultiValueMap<Building, Course>> {
		private int loadingId;
		private final AbstractCoursesLoadingActivity activity;
		private final CourseLocation.LocationType type;

		public ClassAndBuildingLoadingTask(AbstractCoursesLoadingActivity activity, CourseLocation.LocationType type) { 
			this.activity = activity;
			this.type = type;
		}

		@Override
		protected void doOnPostExecute(MultiValueMap<Building, Course> result) {
			super.doOnPostExecute(result);
			// Even when cancelled, the lines after this block still hide the loading indicator and
			// finish the activity; only the toast and the navigation are skipped.
			if (!isCancelled()) {
				// An empty map means there are no courses, or none had a location of this type in
				// a building found in the building map.
				if (result.isEmpty()) {
					Toast.makeText(activity, "You are not enrolled in any classes.", Toast.LENGTH_LONG).show();
				} else {
					activity.startActivity(CourseDisplayActivity.getStartingIntent(activity, result, type));
				}
			}
			// This runs on both branches, so the loading indicator never stays behind. Finishing
			// means that going back from the course display skips this screen.
			activity.hideLoading(loadingId);
			activity.finish();
		}

		@Override
		protected void onCancelled() { 
			activity.forceHideLoading();
			activity.finish(); 
		}

		@Override
		protected void onError(Throwable error) {
			activity.forceHideLoading();
			// Reported after hiding the loading indicator; the message closes the activity
			// instead of leaving an empty screen.
			ExceptionUtil.handleError(activity, error, "Unable to load courses.");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// hideLoading in doOnPostExecute needs the id returned here. onCancelled and onError
			// use forceHideLoading instead, which takes no id.
			loadingId = activity.showLoading(LoadingDuration.LONG);
		}

		@Override
		protected MultiValueMap<Building, Course> doWork(Void... params) throws Exception {
			List<Course> courses = ClassScheduleClient.getInstance().getCourses();
			Map<String, Building> buildings = getBuildings();
			MultiValueMap<Building, Course> result = new LinkedMultiValueMap<>();
			for (Course each : courses) {
				List<CourseLocation> locations = each.getLocations();
				CourseLocation classLocation = null;
				// If a course has several locations of the requested type, the loop keeps the last
				// one in list order, and only that one decides the building. For example, type
				// locations in A then B group the course under B.
				for (CourseLocation eachLocation : locations) {
					if (type.equals(eachLocation.getType())) {
						classLocation = eachLocation;
					}
				}
				if (classLocation != null) {
					// The location's building string is looked up against keys built from display
					// acronyms; a course whose building is missing from the map is left out
					// without any message.
					Building building = buildings.get(classLocation.getBuilding());
					if (building != null) {
						// Courses sharing a building are collected under one key.
						result.add(building, each);
					}
				}
			}
			return result;
		}

		private Map<String, Building> getBuildings() throws IOException {
			// A null from the cache triggers a network fetch, and the fetched list is written back
			// to the cache before the map is built. If two buildings share a display acronym, put
			// keeps the later one.
			Map<String, Building> result = BuildingCache.readMap(activity);
			if (result == null) {
				List<Building> buildings = BuildingClient.getInstance().findAllBuildings();
				BuildingCache.writeToCache(buildings, activity);
				result = new HashMap<>(buildings.size());
				for (Building each : buildings) {
					result.put(each.getDisplayAcronym(), each);
				}
			}
			return result;
		}
	}
}
