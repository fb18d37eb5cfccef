package wshz.zenvetia.settings;

import android.graphics.ImageFormat;
import android.os.Build;

public class DeviceInfo {
	private static final DeviceInfo instance = new DeviceInfo();
	/**
	 * Read once, when the class loads.
	 */
	public final int sdkVersion = Build.VERSION.SDK_INT;

	public static DeviceInfo getInstance() {
		return instance;
	}

	/** The preview format a camera really delivers: NV21, the camera default, on every known device. */
	public int applyQuirk(int cameraId) {
		// The cameraId is not looked at.
		return ImageFormat.NV21;
	}
}
