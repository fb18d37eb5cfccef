/*
 * Loads the folder list on a background thread when the picture chooser starts. If
 * loadStoredFolders leaves a non-empty list, message 2009 shows that list at once while a
 * LoadFoldersThread rescans MediaStore. Otherwise MediaStore is scanned here, and
 * AllFoldersScanCallback reports progress and stores the result.
 */
package app.zenvetia;

import android.database.Cursor;
import android.provider.MediaStore;

import wshz.zenvetia.settings.PausableThread;

class LoadAllFoldersTask extends PausableThread {
    final PictureChooseActivity activity;

    LoadAllFoldersTask(PictureChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadStoredFolders();
        if (!this.activity.scannedFolders.isEmpty()) {
            new LoadFoldersThread(this.activity).start();
            this.activity.handler.sendEmptyMessage(2009);
            return;
        }
        Cursor c = null;
        this.activity.contentResolver = this.activity.getContentResolver();
        try {
            c = this.activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "bucket_id", "bucket_display_name"}, null, null, null);
            FolderScanner scanner = new FolderScanner(this.activity);
            scanner.setCallback(new AllFoldersScanCallback(this));
            scanner.scanCursor(c);
        } catch (Exception e) {
            return;
        } finally {
            this.activity.closeCursor(c);
        }
    }
}
