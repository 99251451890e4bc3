/*
 * Loads the sorted building list from the file cache when it is fresh, and otherwise from the
 * service. Fresh service data is written back to the cache on a separate thread, so the task
 * returns without waiting for the write.
 */
package edu.byu.suite.apps.map.buildings.service;

import android.content.Context;
import android.util.Log;

import edu.byu.suite.common.ErrorHandlingAsyncTask;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public abstract class CachingFindAllBuildingsTask extends ErrorHandlingAsyncTask<Void, Void, List<Building>> {

	private final Context context;

	public CachingFindAllBuildingsTask(Context context) {
		this.context = context;
	}

	@Override
	protected List<Building> doWork(Void... params) throws Exception {
		List<Building> result = BuildingCache.readList(context);
		if (result == null || isCancelled()) {
			result = fetchFromService();
		}
		return result;
	}

	private List<Building> fetchFromService() {
		final BuildingClient client = BuildingClient.getInstance();
		final List<Building> result = client.findAllBuildings();
		Collections.sort(result);
		// Write the results to the persistent cache in a background thread.
		new Thread() {
			@Override
			public void run() {
				try {
					BuildingCache.writeToCache(result, context);
				} catch (IOException e) {
					Log.w("CachingFindAllBuildingsTask", "Unable to cache results", e);
				}
			}
		}.start();
		return result;
	}
}
