package wshz.zenvetia.settings;

import android.content.Context;

import common.data.prefs.Preferences;

/** How many times the app was started before this process; 0 on the first start. */
public class LaunchConfig {
	public static int launchCount;

	public static void countLaunch(Context context) {
		Preferences prefs = Preferences.getInstance(context);
		// Read before the increment, so the first start sees 0 and stores 1.
		launchCount = prefs.getInt("launchCount", 0);
		prefs.putInt("launchCount", launchCount + 1);
	}
}
