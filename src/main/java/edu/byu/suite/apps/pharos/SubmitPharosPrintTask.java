/*
 * Background task that sends the first parameter object's file, net ID and job name to
 * PharosClient and returns the service's response text. Exceptions thrown by doWork are left to
 * the ErrorHandlingAsyncTask base, together with the task id given at construction.
 */
package edu.byu.suite.apps.pharos;

import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;

public class SubmitPharosPrintTask extends ErrorHandlingAsyncTask<SubmitPharosPrintParameters, Void, String> {
	
	public SubmitPharosPrintTask(TaskCallback callingActivity, int taskId) {
		super(callingActivity, taskId);
	}

	@Override
	protected String doWork(SubmitPharosPrintParameters... params) throws Exception {
		SubmitPharosPrintParameters param = params[0];
		// Only params[0] is used; a null entry becomes an IllegalArgumentException.
		if (param == null) {
			throw new IllegalArgumentException("No file data provided."); 
		}
		return PharosClient.getClient().submitDocumentForPrinting(param.getNetId(), param.getJobName(), param.getFile());
	}
}
