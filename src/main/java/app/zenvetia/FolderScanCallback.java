/*
 * Handles the background rescan that LoadFoldersThread starts when stored folders already exist.
 * It cancels the scan as soon as a newer rescan has started. It then merges the result into the
 * folder database, where each saved or deleted folder counts as a change. Only a change seen by
 * the newest rescan reloads the stored list and refreshes the UI.
 */
package app.zenvetia;

import java.util.ArrayList;
import java.util.HashMap;

import wshz.zenvetia.beans.PicFolderInfo;

class FolderScanCallback implements FolderScanListener{

    private final FolderScanner folderScanner;
    final LoadFoldersThread loader;

    FolderScanCallback(LoadFoldersThread loader, FolderScanner folderScanner) {
        this.loader = loader;
        this.folderScanner = folderScanner;
    }

    @Override
    public void onFoldersFound(ArrayList<PicFolderInfo> folders) {
        // Cancelling makes FolderScanner stop after the current row. It still calls onScanFinished
        // with the folders found so far.
        if (this.loader.isTaskChanged()) {
            this.folderScanner.setCancelled(true);
        }
    }

    @Override
    public void onScanFinished(ArrayList<PicFolderInfo> scannedFolders) {
        HashMap<String, PicFolderInfo> appFolderMap = new HashMap<>();
        boolean findNew = false;

        for (PicFolderInfo info : scannedFolders) {
            appFolderMap.put(info.getBucketId(), info);
            if (loader.activity.folderDb.saveFolder(info)) {
                findNew = true;
            }
        }

        // Stored folders missing from a full scan are deleted; each deletion counts as a change. A
        // cancelled scan saw only part of the folders, so it deletes none.
        for (PicFolderInfo info : loader.activity.scannedFolders) {
            if (!this.folderScanner.cancelled && !appFolderMap.containsKey(info.getBucketId()) && loader.activity.folderDb.deleteFolder(info)) {
                findNew = true;
            }
        }

        loader.activity.folderDb.close();
        // A newer rescan skips this refresh here and reports its own result through its own
        // callback.
        if (findNew && !this.loader.isTaskChanged()) {
            this.loader.activity.loadStoredFolders();
            this.loader.activity.handler.sendEmptyMessage(2009);
        }
    }
}
