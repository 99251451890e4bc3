/*
 * An abstract background task that removes each Device passed to it, one client call at a time in
 * argument order, and always returns null.
 */
package edu.byu.suite.apps.deviceregistration.tasks;

import edu.byu.suite.apps.deviceregistration.service.Device;
import edu.byu.suite.apps.deviceregistration.service.DeviceRegistrationClient;
import edu.byu.suite.common.ErrorHandlingAsyncTask;

public abstract class RemoveDeviceTask extends ErrorHandlingAsyncTask<Device, Void, Void> {

    private final DeviceRegistrationClient client = DeviceRegistrationClient.getInstance();

    @Override
    protected Void doWork(Device... params) throws Exception {
        // With no devices passed, the loop does nothing and the task still returns null.
        for (Device each : params) {
            // An exception here ends the loop, so devices after the failing one are not removed.
            client.remove(each);
        }
        return null;
    }
}
