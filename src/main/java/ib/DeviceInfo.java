/*
 * One shared instance asks the running app's package manager, at each call, whether the device has
 * the touchscreen feature.
 */
package ib;

import android.content.pm.PackageManager;

import h9.YoApp;

public class DeviceInfo {
	private static final DeviceInfo instance = new DeviceInfo();

	public static DeviceInfo getInstance() {
		return instance;
	}

	public boolean isTouchscreen() {
		return YoApp.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
	}
}
