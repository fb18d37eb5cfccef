/*
 * Receives FolderScanner results: the growing folder list after each new folder, then the final
 * list.
 */
package app.zenvetia;

import java.util.ArrayList;

import wshz.zenvetia.beans.PicFolderInfo;

public interface FolderScanListener {

    void onFoldersFound(ArrayList<PicFolderInfo> folders);

    void onScanFinished(ArrayList<PicFolderInfo> folders);
}
