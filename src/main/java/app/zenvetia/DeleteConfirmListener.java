/*
 * Handles the answer from a delete-confirmation dialog for one GIF, identified by the file name
 * and list position given at creation. Choice 0 removes the entry from the store and the list,
 * reloads thumbnails for the visible rows, refreshes the list and deletes the file on a background
 * thread. Any other choice only closes the dialog.
 */
package app.zenvetia;

import android.app.Dialog;

import wshz.zenvetia.dialog.DialogListener;

class DeleteConfirmListener implements DialogListener
{
    final BrowseGifActivity activity;
    private final String fileName;
    private final int position;


    DeleteConfirmListener(BrowseGifActivity browseGifActivity, String fileName, int position)
    {
        activity = browseGifActivity;
        this.fileName = fileName;
        this.position = position;
    }


    @Override
    public void onDialogResult(int itemIndex, Dialog dialog)
    {

        switch (itemIndex)
        {
            case 0:
                
                activity.gifStore.delete(fileName);
                activity.gifItems.remove(position);
                
                int firstVisible = activity.listView.getFirstVisiblePosition();
                int lastVisible = activity.listView.getLastVisiblePosition();
                
                // Uses the same one-row margin as scrolling: visible rows 3 to 8 give start 2 and
                // end 9.
                activity.startIndex = (firstVisible - 1);
                activity.pageSize = lastVisible + 1;
                
                activity.scanThread = new ThumbnailLoader(activity, activity.startIndex, activity.pageSize);
                activity.scanThread.start();
                
                activity.adapter.notifyDataSetChanged();
                
                activity.showToast(R.string.browse_delete_done_text);
                
                FileDeleteThread fileDeleteThread = new FileDeleteThread(this, fileName);
                fileDeleteThread.start();
                break;
            default:
                break;
        }

        dialog.dismiss();
    }
}
