/*
 * A background task that registers one Device through the shared client and returns the Device the
 * client hands back. The device and a new-versus-renewal flag travel together in Params. Before
 * the call, null MAC addresses are replaced with empty strings.
 */
package edu.byu.suite.apps.deviceregistration.tasks;

import edu.byu.suite.apps.deviceregistration.service.Device;
import edu.byu.suite.apps.deviceregistration.service.DeviceRegistrationClient;
import edu.byu.suite.apps.deviceregistration.service.UnableToRegisterException;
import edu.byu.suite.common.ErrorHandlingAsyncTask;

public abstract class RegisterDeviceTask extends ErrorHandlingAsyncTask<RegisterDeviceTask.Params, Void, Device> {

    private DeviceRegistrationClient client = DeviceRegistrationClient.getInstance();

    @Override
    protected Device doWork(Params... params) throws UnableToRegisterException {
        // Only the first Params is used; any extra ones are ignored.
        Params p = params[0];
        // Missing MAC addresses are sent as blank values.
        if(p.device.getMacAddress() == null) {
            // This changes the caller's own Device object, so after the task runs the caller sees
            // "" where null was.
            p.device.setMacAddress("");
        }
        if(p.device.getWirelessMacAddress() == null) {
            p.device.setWirelessMacAddress("");
        }

        return client.register(p.device, p.isNewRegistration);
    }

    /**
     * An immutable holder, since execute can pass only one parameter type; the Device inside it is
     * still changed by doWork.
     */
    public final static class Params {
        private final Device device;
        private final boolean isNewRegistration;

        @SuppressWarnings("unused")
        public Params(Device device) {
            // With no flag given, the registration is treated as new.
            this(device, true);
        }

        public Params(Device device, boolean isNewRegistration) {
            this.device = device;
            this.isNewRegistration = isNewRegistration;
        }
    }
}
