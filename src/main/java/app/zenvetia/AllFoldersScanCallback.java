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
        task.activity.scannedPaths = folders;
        Collections.sort(task.activity.scannedPaths);

        // Refreshes at 1, 3, 9, 27 folders, then on every folder once more than 80 are known, so
        // early results appear fast without one message per folder.
        if (!task.stopped && !task.paused && (task.activity.scannedPaths.size() == (int) Math.pow(3, task.index) || task.activity.scannedPaths.size() > 80)) {
            if (task.activity.scannedPaths.size() < 80) {
                task.index++;
            }
            task.activity.handler.sendEmptyMessage(2009);
        }
    }

    @Override
    public void onScanFinished(ArrayList<PicFolderInfo> scannedFolders) {
        task.activity.scannedPaths = scannedFolders;
        task.activity.folderScanner.replaceAll(scannedFolders);
        task.activity.folderScanner.close();
        // Blocks while paused so the final refresh never reaches a paused screen.
        task.waitIfPaused();
        task.activity.handler.sendEmptyMessage(2009);
    }
}
