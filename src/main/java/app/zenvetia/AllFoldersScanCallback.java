/*
 * Receives progress from the FolderScanner that LoadAllFoldersTask runs for a first full scan, and
 * passes it on to the UI. Each found folder replaces and sorts activity.scannedFolders and may
 * post message 2009. When the scan ends, the final list replaces the folder database contents
 * before a last 2009 refresh.
 */
package app.zenvetia;

import java.util.ArrayList;
import java.util.Collections;

import wshz.zenvetia.beans.PicFolderInfo;

class AllFoldersScanCallback implements FolderScanListener {
    final LoadAllFoldersTask task;

    AllFoldersScanCallback(LoadAllFoldersTask task) {
        this.task = task;
    }

    @Override
    public void onFoldersFound(ArrayList<PicFolderInfo> folders) {
        // The scanner's own list is stored and then sorted in place, so the scanner keeps
        // appending to this reordered list.
        task.activity.scannedFolders = folders;
        Collections.sort(task.activity.scannedFolders);

        // Refreshes when the count equals 3 to the power of index, then raises index. With index 2
        // the list is shown at 9 folders, then at 27 and 81. Above 80 folders every new folder
        // refreshes. A paused or stopped task skips these updates.
        if (!task.stopped && !task.paused && (task.activity.scannedFolders.size() == (int) Math.pow(3, task.index) || task.activity.scannedFolders.size() > 80)) {
            if (task.activity.scannedFolders.size() < 80) {
                task.index++;
            }
            task.activity.handler.sendEmptyMessage(2009);
        }
    }

    @Override
    public void onScanFinished(ArrayList<PicFolderInfo> scannedFolders) {
        task.activity.scannedFolders = scannedFolders;
        task.activity.folderDb.replaceAll(scannedFolders);
        task.activity.folderDb.close();
        // waitIfPaused comes after the database write, so the scanned folders are stored even
        // while the task is paused.
        task.waitIfPaused();
        task.activity.handler.sendEmptyMessage(2009);
    }
}
