/*
 * Explicit intent that opens ViewDeviceActivity with a Parcelable Device under the extra key
 * "toView"; getDevice reads it back, or returns null when it is absent.
 */
package edu.byu.suite.apps.deviceregistration;

import android.content.Context;
import android.content.Intent;

import edu.byu.suite.apps.deviceregistration.service.Device;

public class ViewDeviceIntent extends Intent {

    public ViewDeviceIntent(Context context, Device device) {
        super(context, ViewDeviceActivity.class);
        // Put device in intent
        putExtra("toView", device);
    }

    public static Device getDevice(Intent intent) {
        return intent.getParcelableExtra("toView");
    }

}
