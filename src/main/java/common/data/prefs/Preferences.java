package common.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one settings store: every screen reads and writes the same SharedPreferences file, so
 * a key written by one screen is seen by all the others.
 */
public class Preferences {
	private final SharedPreferences prefs;

	private Preferences(Context context) {
		// Same name and mode for every instance, so all share one file.
		prefs = context.getSharedPreferences("zenvetia_prefs", Context.MODE_PRIVATE);
	}

	public static Preferences getInstance(Context context) {
		// A new wrapper each call; the application context keeps it from holding an activity.
		return new Preferences(context.getApplicationContext());
	}

	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public void putInt(String key, int value) {
		// commit writes before it returns, so the calling thread waits for the disk.
		prefs.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
