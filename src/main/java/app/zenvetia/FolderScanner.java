/*
 * Groups MediaStore image rows into one PicFolderInfo per bucket_id, walking the cursor from the
 * last row to the first. The first accepted image of a bucket becomes its logo, and later images
 * raise its count. Each new folder is reported through onFoldersFound with the same growing list,
 * and onScanFinished gets that list when the walk ends. For this reason setCallback must be called
 * before scanCursor. setCancelled, when called from a callback, stops the walk after the current
 * row.
 */
package app.zenvetia;

import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import wshz.zenvetia.beans.PicFolderInfo;
import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.BitmapUtils;
import wshz.zenvetia.settings.IntentKeys;

class FolderScanner {
    final PictureChooseActivity activity;
    boolean cancelled;
    HashMap folderMap;
    FolderScanListener callback;
    ArrayList folders;

    FolderScanner(PictureChooseActivity activity) {
        this.activity = activity;
        this.folders = new ArrayList();
        this.folderMap = new HashMap();
    }

    public void scanCursor(Cursor cursor) {
        // A null or empty cursor does nothing, so neither callback runs. Example: rows with
        // buckets x, y, x are read last row first. The last row creates x with its path as logo,
        // the middle row creates y, and the first row raises x's count to 2.
        if (cursor != null && cursor.moveToLast()) {
            do {
                String bucketId;
                PicFolderInfo fi;
                int pathdex = cursor.getColumnIndex("_data");
                int bucketidindex = cursor.getColumnIndex("bucket_id");
                int bucketdisplayindex = cursor.getColumnIndex("bucket_display_name");
                String filePath = cursor.getString(pathdex);
                int imageType = AppStorage.getImageType(filePath);
                if ((imageType == 2 || imageType == 0 || imageType == 1) && (new File(filePath).exists() || BitmapUtils.isValidImage(filePath))) {
                    bucketId = cursor.getString(bucketidindex);
                    // A known bucket only gains a count, but a new bucket also needs isValidImage
                    // to pass, so a folder is created only from a valid image.
                    if (this.folderMap.containsKey(bucketId)) {
                        fi = (PicFolderInfo) this.folderMap.get(bucketId);
                        fi.setPicCount(fi.getPicCount() + 1);
                    } else if (BitmapUtils.isValidImage(filePath)) {
                        String folderName = cursor.getString(bucketdisplayindex);
                        // Names listed in hiddenFolderNames are kept but prefixed with an
                        // asterisk.
                        if (IntentKeys.hiddenFolderNames.contains(folderName)) {
                            folderName = "*" + folderName;
                        }
                        fi = new PicFolderInfo();
                        fi.setPicCount(1);
                        fi.setBucketId(bucketId);
                        fi.setLogoSourcePath(filePath);
                        fi.setFolderName(folderName);
                        this.folderMap.put(bucketId, fi);
                        this.folders.add(fi);
                        if (this.callback != null) {
                            this.callback.onFoldersFound(this.folders);
                        }
                    }
                }
            } while (cursor.moveToPrevious() && !this.cancelled);
            // The final callback also runs after cancellation and then receives the partial list.
            if (this.callback != null) {
                this.callback.onScanFinished(this.folders);
            }
            // Only the lookup map is cleared. The folders list stays as it is, because callbacks
            // hold a reference to it.
            this.folderMap.clear();
        }
    }

    public void setCallback(FolderScanListener callback) {
        this.callback = callback;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
