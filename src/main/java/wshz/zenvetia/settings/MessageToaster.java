package wshz.zenvetia.settings;

import android.content.Context;
import android.widget.Toast;

/** One toast for the whole app, so a new message or a screen change cancels the old one. */
public class MessageToaster {
	private static final MessageToaster instance = new MessageToaster();
	private Toast toast;

	public static MessageToaster getInstance() {
		return instance;
	}

	public void show(Context context, int resId, int duration) {
		cancel();
		// The application context, so the toast holds no activity. Call on a thread with a Looper,
		// as Toast.makeText needs one.
		toast = Toast.makeText(context.getApplicationContext(), resId, duration);
		toast.show();
	}

	public void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
