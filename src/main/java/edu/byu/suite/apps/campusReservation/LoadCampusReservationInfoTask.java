/*
 * Runs CampusReservationBasicClient.getReservationProviders off the UI thread, handing the
 * callback and task id to ErrorHandlingAsyncTask so the caller can match the result to this load.
 */
package edu.byu.suite.apps.campusReservation;

import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;

import java.util.List;

/**
 * Loads the reservation providers in an async task
 */
public class LoadCampusReservationInfoTask extends ErrorHandlingAsyncTask<Void, Void, List<ReservationProviderInfo>> {

	public LoadCampusReservationInfoTask(TaskCallback callback, int taskId) {
		super(callback, taskId);
	}

	@Override
	protected List<ReservationProviderInfo> doWork(Void... params) throws Exception {
		return CampusReservationBasicClient.getClient().getReservationProviders();
	}

}
