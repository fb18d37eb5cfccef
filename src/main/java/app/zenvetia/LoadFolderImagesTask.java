/*
 * Collects the image paths of one folder, chosen by its position in activity.folders, into
 * activity.sortedPaths on a background thread. The set is cleared first, and every add holds its
 * lock, because MessageHandler copies the set under the same lock on message 2017. Progress is
 * published with 2017 at growing sizes. One last 2017 follows the walk, even after a stop.
 */
package app.zenvetia;

import android.database.Cursor;
import android.provider.MediaStore;

import wshz.zenvetia.beans.PicFolderInfo;
import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.BitmapUtils;
import wshz.zenvetia.settings.PausableThread;

class LoadFolderImagesTask extends PausableThread {
    final PictureChooseActivity activity;
    private int folderPosition;

    public LoadFolderImagesTask(PictureChooseActivity pictureChooseActivity, int position) {
    	activity = pictureChooseActivity;
    	folderPosition = position;
	}

	@Override
    public void run() {
        // This line runs before the try, so a position outside activity.folders ends the thread
        // with an uncaught exception.
        String bucketId = ((PicFolderInfo) activity.folders.get(folderPosition)).getBucketId();
        Cursor c = null;
        try {
            synchronized (activity.sortedPaths) {
                activity.sortedPaths.clear();
            }
            // The query returns only rows in this folder's bucket. A null cursor ends the task
            // without a refresh.
            c = activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, "bucket_id=?", new String[]{bucketId}, null);
            if (c == null) {
                return;
            }
            if (c.moveToLast()) {
                int dataIndex = c.getColumnIndex("_data");
                while (true) {
                    if (this.stopped) {
                        break;
                    }
                    String filePath = c.getString(dataIndex);
                    int imageType = AppStorage.getImageType(filePath);
                    if ((imageType == 2 || imageType == 0 || imageType == 1) && BitmapUtils.isValidImage(filePath)) {
                        synchronized (activity.sortedPaths) {
                            activity.sortedPaths.add(filePath);
                        }
                    }
                    if (!this.paused && !this.stopped) {
                        // Refreshes when the count equals 4 to the power of index. With index 1
                        // that happens at 4 paths, then at 16 and 64. Past 200 paths every row
                        // refreshes, and index no longer grows.
                        if (activity.sortedPaths.size() == (int) Math.pow(4, this.index) || activity.sortedPaths.size() > 200) {
                            if (activity.sortedPaths.size() < 200) {
                                this.index++;
                            }
                            activity.handler.sendEmptyMessage(2017);
                        }
                    }
                    if (!c.moveToPrevious()) {
                        break;
                    }
                }
                // A stop breaks out of the loop but still reaches this final refresh.
                waitIfPaused();
                activity.handler.sendEmptyMessage(2017);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.closeCursor(c);
        }
    }
}
