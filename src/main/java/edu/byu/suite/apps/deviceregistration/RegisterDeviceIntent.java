/*
 * Builds the intent that opens RegisterDeviceActivity, with the chosen RegistrationType stored
 * under that activity's extra key.
 */
package edu.byu.suite.apps.deviceregistration;

import android.content.Context;
import android.content.Intent;

public class RegisterDeviceIntent extends Intent {

	public RegisterDeviceIntent(Context context, RegisterDeviceActivity.RegistrationType registrationType) {
		super(context, RegisterDeviceActivity.class);
		putExtra(RegisterDeviceActivity.REGISTRATION_TYPE_KEY, registrationType);
	}
}
