/*
 * An abstract background task that fetches the registered devices for the string given as its
 * first parameter, using the shared client instance.
 */
package edu.byu.suite.apps.deviceregistration.tasks;

import edu.byu.suite.apps.deviceregistration.service.Device;
import edu.byu.suite.apps.deviceregistration.service.DeviceRegistrationClient;
import edu.byu.suite.common.ErrorHandlingAsyncTask;

import java.util.List;

public abstract class GetRegisteredDevicesTask extends ErrorHandlingAsyncTask<String, Void, List<Device>> {

    private DeviceRegistrationClient client = DeviceRegistrationClient.getInstance();

    @Override
    protected List<Device> doWork(String... params) {
        // Only the first parameter is used; running the task with no parameters throws
        // ArrayIndexOutOfBoundsException.
        return client.getRegisteredDevices(params[0]);
    }
}
