/*
 * Fetches every building from the service in the background and sorts it by acronym or name, with
 * no cache involved.
 */
package edu.byu.suite.apps.map.buildings.service;

import edu.byu.suite.common.ErrorHandlingAsyncTask;

import java.util.Collections;
import java.util.List;

public abstract class FindAllBuildingsTask extends ErrorHandlingAsyncTask<Void, Void, List<Building>> {

	@Override
    protected List<Building> doWork(Void... params) throws Exception {
		final BuildingClient client = BuildingClient.getInstance();
		final List<Building> result = client.findAllBuildings();
		Collections.sort(result);
		return result;
	}
}
