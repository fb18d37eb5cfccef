package wshz.zenvetia.settings;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import app.zenvetia.ZenveTiaActivity;

/** The app's live screens, the last one resumed and how deep the make flow has gone. */
public class ActivityStack {
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();
	private static Class<?> lastClass;
	private static int depth;

	public static synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static synchronized void finishAll() {
		// Loops over a copy, so removeActivity may change the list meanwhile.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	public static synchronized void finishOthers(Activity keep) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity != keep) {
				activity.finish();
			}
		}
	}

	public static synchronized void finishActivitiesOf(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Exact class only; subclasses stay open.
			if (activity.getClass() == cls) {
				activity.finish();
			}
		}
	}

	/** Finishes the open screens of the class to start, then starts it; from stays. */
	public static void startActivityFinishing(Activity from, Class<?> to) {
		// If from is of that class it is finished too.
		finishActivitiesOf(to);
		from.startActivity(new Intent(from, to));
	}

	/** Goes back to the home screen and finishes the caller. */
	public static void exitToMain(Activity activity) {
		Intent intent = new Intent(activity, ZenveTiaActivity.class);
		// An existing home screen is brought back and the screens above it are finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void swapLastClass(Class<?> cls) {
		lastClass = cls;
	}

	public static Class<?> getLastClass() {
		return lastClass;
	}

	public static void setDepth(int value) {
		depth = value;
	}

	public static int getDepth() {
		return depth;
	}
}
