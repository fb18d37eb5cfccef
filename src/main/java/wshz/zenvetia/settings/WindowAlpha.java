/*
 * Sets a screen's window opacity, 0 clear to 1 opaque, by rewriting its window attributes.
 */
package wshz.zenvetia.settings;

import android.app.Activity;
import android.view.WindowManager;

public class WindowAlpha {
	public static void setAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}
}
