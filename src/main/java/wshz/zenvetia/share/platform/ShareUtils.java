/*
 * Maps share-network ids to keys and icons, reports connectivity, turns a shared stream into a
 * file path, and queues uploads. Ids and the two arrays are tied by an offset: id = FIRST_ID +
 * index, and KEYS and ICONS share positions. Uploads go to the ShareTaskManager singleton as one
 * ShareTask per network. shareFile checks the connection, reads the one-shot network id from
 * preferences, signs in through SharePlatform when needed, and only then calls submitTasks.
 */
package wshz.zenvetia.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import app.zenvetia.R;
import common.data.prefs.Preferences;
import wshz.zenvetia.beans.ShareTask;
import wshz.zenvetia.settings.MessageToaster;
import zenvetia.share.ShareAuthListener;

/** The networks' ids, keys and icons, the network state, and handing GIFs to the upload queue. */
public class ShareUtils {
	/**
	 * Base of every network id; for example 1007 is index 7 in both arrays, "qzone".
	 */
	private static final int FIRST_ID = 1000;
	/** Network keys by id, from 1000; ids 1005 and 1006 are not used. */
	private static final String[] KEYS = { "sina", "tencent", "renren", "twitter", "facebook", null, null,
			"qzone", "tumblr", "kaixin", "netease", "sohu", "kanbox" };
	/**
	 * Same length and order as KEYS; the two zeros fill the unused slots so the indexes stay
	 * aligned.
	 */
	private static final int[] ICONS = { R.drawable.sns_logo_sina, R.drawable.sns_logo_tencent,
			R.drawable.sns_logo_renren, R.drawable.sns_logo_twitter, R.drawable.sns_logo_facebook, 0, 0,
			R.drawable.sns_logo_qzone, R.drawable.sns_logo_tumblr, R.drawable.sns_logo_kaixin,
			R.drawable.sns_logo_netease, R.drawable.sns_logo_sohu, R.drawable.sns_logo_kanbox };

	/** 0 offline, 2 Wi-Fi, 1 any other connection. */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, so the null check comes before isConnected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
	}

	/** The file path of a SEND intent's stream, or null. */
	public static String getPathFromIntent(Intent intent, Context context) {
		Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (uri == null) {
			return null;
		}
		// A file URI already holds the path; any other URI is asked of the content resolver for
		// the DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// The projection has one column, so getString(0) reads it; a cursor with no rows leaves
		// path null.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			// Closed whether or not a row was found.
			cursor.close();
		}
		return path;
	}

	/** One waiting task per chosen network; the text gets the app's topic when that box is on. */
	public static void submitTasks(ArrayList<String> snsNames, String imagePath, String text, Context context) {
		// With the box on, "hi" becomes "hi #<app name>#" before any task is made.
		if (Preferences.getInstance(context).getBoolean("check_topic", false)) {
			text = text + " #" + context.getString(R.string.app_name) + "#";
		}
		ShareTaskManager manager = ShareTaskManager.getInstance(context);
		// Walks a copy, so the loop is not affected if the caller's list changes meanwhile.
		for (String name : new ArrayList<String>(snsNames)) {
			manager.addTask(new ShareTask(imagePath, name, text));
		}
	}

	/** Uploads a GIF to the network chosen for one-shot sharing, signing in first if needed. */
	public static void shareFile(final String path, final Activity activity) {
		// Offline: a toast and no task.
		if (getNetworkType(activity) == 0) {
			MessageToaster.getInstance().show(activity, R.string.share_error_network, 0);
			return;
		}
		final Context context = activity.getApplicationContext();
		// The default -1 gives index -1001 in getPlatformName, which returns null, so nothing is
		// shared until a selection is stored.
		final String name = getPlatformName(Preferences.getInstance(context).getInt("oneshot_current_selection", -1));
		if (name == null) {
			return;
		}
		final ArrayList<String> names = new ArrayList<String>();
		names.add(name);
		SharePlatform platform = SharePlatform.forName(context, name);
		if (platform.isLoggedIn()) {
			submitTasks(names, path, "", context);
		} else {
			platform.login(new ShareAuthListener() {
				public void onAuthResult(int platformId, boolean result) {
					if (result) {
						// On a good sign-in the network key is stored as true, then the task is
						// queued; a failed sign-in queues nothing.
						Preferences.getInstance(context).putBoolean(name, true);
						submitTasks(names, path, "", context);
					}
				}
			}, activity);
		}
	}

	/**
	 * Position of the name in ShareConstants.names, or -1 for null or a name not found.
	 */
	public static int getPlatformIndex(String name) {
		if (name != null) {
			for (int i = 0; i < ShareConstants.names.length; i++) {
				if (name.equals(ShareConstants.names[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	public static String getPlatformName(int platformId) {
		int i = platformId - FIRST_ID;
		// Ids below 1000 or above 1012 give null, and 1005 and 1006 give null from their empty
		// slots.
		return i >= 0 && i < KEYS.length ? KEYS[i] : null;
	}

	public static int getPlatformId(String name) {
		for (int i = 0; i < KEYS.length; i++) {
			// Null slots are skipped; a null or unknown name matches nothing and gives -1.
			if (KEYS[i] != null && KEYS[i].equals(name)) {
				return FIRST_ID + i;
			}
		}
		return -1;
	}

	public static int getPlatformIcon(String name) {
		int id = getPlatformId(name);
		// Unknown names fall back to the app icon; "tumblr" gives id 1008 and ICONS[8].
		return id == -1 ? R.drawable.icon : ICONS[id - FIRST_ID];
	}
}
