/*
 * Handles the answer of the delete confirmation dialog for the gif shown in GifShowActivity.
 * Result 0 removes the current entry from the playlist, moves to an index that is still valid and
 * shows it, and clears the stored last path when it names this file. It also removes the file from
 * gifStore, from disk on a DeleteThread and from the path database. The dialog is dismissed for
 * any result.
 */
package app.zenvetia;

import android.app.Dialog;

import wshz.zenvetia.beans.PicGroupItem;
import wshz.zenvetia.dialog.DialogListener;
import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.DatabasePathHelper;

class DeleteDialogCallback
    implements DialogListener
{

    DeleteDialogCallback(GifShowActivity activity, String path)
    {
        this.activity = activity;
        this.path = path;
    }

    public void onDialogResult(int result, Dialog dialog)
    {
        switch (result)
        {
        case 0:
            PicGroupItem bean = (PicGroupItem)activity.playlist.get(activity.currentIndex);
            activity.playlist.remove(bean);
            // When the removed entry was the last one, the index steps back, e.g. index 4 in a
            // list now of size 4 becomes 3; an emptied list gives -1.
            if(activity.currentIndex >= activity.playlist.size())
                activity.currentIndex = activity.playlist.size() - 1;
            activity.showPicture(activity.currentIndex);
            activity.showToast(R.string.browse_delete_done_text);
            // The last path is kept as app directory plus relative path, so the same form is built
            // here, and case is ignored in the comparison.
            if((AppStorage.getInstance().getAppDir() + path).equalsIgnoreCase(AppStorage.getInstance().getLastPath()))
                AppStorage.getInstance().setLastPath(null);
            activity.gifStore.delete(path);
            (new DeleteThread(this, bean)).start();
            DatabasePathHelper.remove(activity, (new StringBuilder()).append(AppStorage.getInstance().getAppDir()).append(path).toString());
            // Deleting the only remaining gif closes the screen.
            if(activity.playlist.isEmpty())
                activity.finish();
            break;

        default:
            break;
        }
        dialog.dismiss();
    }

    final GifShowActivity activity;
    private final String path;
}
