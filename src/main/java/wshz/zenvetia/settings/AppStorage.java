package wshz.zenvetia.settings;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Where the app keeps its GIFs and captured frames, and facts about files and the app. */
public class AppStorage {
	private static final AppStorage instance = new AppStorage();
	private String lastPath;

	public static AppStorage getInstance() {
		return instance;
	}

	/** The GIF folder on external storage, ending with "/". */
	public String getAppDir() {
		// Each call creates the folder if it is missing. The result of mkdirs is not checked.
		return makeDir(Environment.getExternalStorageDirectory().getPath() + "/ZenveTia/");
	}

	/** The folder of the frames captured by the camera, ending with "/". */
	public String getImageDir() {
		return makeDir(getAppDir() + ".image/");
	}

	private static String makeDir(String path) {
		new File(path).mkdirs();
		return path;
	}

	/**
	 * Only plain files and empty folders go, because File.delete fails on a folder that still
	 * holds files.
	 */
	public void clearImageDir() {
		File[] files = new File(getImageDir()).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Given when the package info cannot be read.
			return "1.0";
		}
	}

	/** Free bytes on external storage, or -1 when it is not mounted. */
	public static long getFreeSpace() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// -1 tells "not mounted" apart from "mounted but full", which gives 0.
			return -1;
		}
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	/** The heap floor was a hint to old Dalvik VMs; there is nothing to set now. */
	public static void ensureMinHeap(long bytes) {
	}

	/** 0 jpg, 1 png, 2 bmp, 3 gif, -1 anything else. */
	public static int getImageType(String path) {
		if (path == null) {
			return -1;
		}
		// Matching ignores case, so "A.JPEG" gives 0.
		String name = path.toLowerCase();
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return 0;
		} else if (name.endsWith(".png")) {
			return 1;
		} else if (name.endsWith(".bmp")) {
			return 2;
		} else if (name.endsWith(".gif")) {
			return 3;
		}
		return -1;
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	public String getLastPath() {
		// null until setLastPath is called.
		return lastPath;
	}

	public void setLastPath(String path) {
		lastPath = path;
	}

	public void startGc() {
		System.gc();
	}
}
