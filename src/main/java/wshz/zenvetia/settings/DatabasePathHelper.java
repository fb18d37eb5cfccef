package wshz.zenvetia.settings;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

/** The crash-log folder, and the media store's view of the GIFs the app writes and deletes. */
public class DatabasePathHelper {
	/** Ends with "/": CrashHandler appends the file name. */
	public static String getCrashLogDir() {
		return AppStorage.getInstance().getAppDir() + ".crash/";
	}

	/** Asks the media scanner to look at a new or changed file. */
	public static void refresh(Context context, String path) {
		// The scan runs in the background. With no listener, nothing reports when it ends.
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	/** Drops the media store row of a deleted file. */
	public static void remove(Context context, String path) {
		// Matches on the DATA column, the stored full path, so the path must be written exactly as
		// it was stored.
		context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media.DATA + "=?", new String[] { path });
	}
}
