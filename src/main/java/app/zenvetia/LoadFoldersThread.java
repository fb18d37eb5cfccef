/*
 * Rescans MediaStore for image folders in the background and merges the result through
 * FolderScanCallback. Each instance takes a new id from activity.taskId, so creating a newer
 * thread marks older ones as outdated through isTaskChanged. An outdated thread then cancels its
 * scan and skips its refresh.
 */
package app.zenvetia;

import android.database.Cursor;
import android.provider.MediaStore;

class LoadFoldersThread extends Thread {
    final PictureChooseActivity activity;
    private final int taskId;

    public LoadFoldersThread(PictureChooseActivity activity) {
        super();
        this.activity = activity;
        // Each rescan takes the next id at construction; isTaskChanged compares against it later.
        this.taskId = ++this.activity.taskId;
    }

    final boolean isTaskChanged() {
        return this.taskId != this.activity.taskId;
    }

    public void run() {
        this.activity.contentResolver = this.activity.getContentResolver();
        Cursor c = null;
        try {
            c = this.activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "bucket_id", "bucket_display_name"}, null, null, null);
            FolderScanner scanner = new FolderScanner(this.activity);
            scanner.setCallback(new FolderScanCallback(this, scanner));
            scanner.scanCursor(c);
        } catch (Exception e) {
            return;
        } finally {
            this.activity.closeCursor(c);
        }
    }
}
