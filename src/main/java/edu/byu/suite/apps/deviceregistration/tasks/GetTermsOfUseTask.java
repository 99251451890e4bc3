/*
 * An abstract background task that takes no parameters and returns the terms-of-use text fetched
 * by the shared client, always passing true.
 */
package edu.byu.suite.apps.deviceregistration.tasks;

import edu.byu.suite.apps.deviceregistration.service.DeviceRegistrationClient;
import edu.byu.suite.common.ErrorHandlingAsyncTask;

public abstract class GetTermsOfUseTask extends ErrorHandlingAsyncTask<Void, Void, String> {

    private final DeviceRegistrationClient client = DeviceRegistrationClient.getInstance();

    @Override
    protected String doWork(Void... params) throws Exception {
        return client.getTermsOfUse(true);
    }
}
