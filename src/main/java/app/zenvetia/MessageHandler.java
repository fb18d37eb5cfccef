/*
 * Runs the UI updates that loader threads and listeners request, dispatched on msg.what. Some
 * cases chain into others: 2009 posts 2018 after 200 ms, 2017 posts 2014 and 2015, and 2014
 * reposts itself until the layout has a width. Worker threads only fill shared collections such as
 * scannedFolders and sortedPaths. This handler copies them into the adapters' lists on the thread
 * of the looper it was created with.
 */
package app.zenvetia;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.TreeSet;

class MessageHandler extends Handler {
    final PictureChooseActivity activity;

    MessageHandler(PictureChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2009:
                // A running folder thumbnail task is cancelled before the folder list it reads is
                // replaced.
                if (activity.folderThumbnailTask != null) {
                    activity.folderThumbnailTask.cancel();
                }
                activity.folders.clear();
                activity.folders.addAll(activity.scannedFolders);
                // An empty result shows the no-card warning toast and leaves the adapter as it is.
                if (activity.folders.size() == 0) {
                    activity.showToast(R.string.warning_nosdcard_text);
                } else {
                    activity.folderAdapter.setItems(activity.folders);
                    activity.folderAdapter.notifyDataSetChanged();
                    // Thumbnails for the visible folder rows load 200 ms later through case 2018.
                    activity.handler.sendEmptyMessageDelayed(2018, 200);
                }
                return;
            case 2010:
                if (activity.folderAdapter != null) {
                    activity.folderAdapter.notifyDataSetChanged();
                }
                return;
            case 2011:
                if (activity.pathAdapter != null) {
                    activity.pathAdapter.notifyDataSetChanged();
                }
                if (activity.selectedAdapter != null) {
                    activity.selectedAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 2012:
                if (activity.selectedAdapter != null) {
                    activity.selectedAdapter.notifyDataSetChanged();
                    activity.updateGridLayout(msg.arg1 - 1, false);
                    return;
                }
                return;
            case 2013:
                activity.selectedCount = activity.selectedPaths.size();
                // Plays the add animation for the last arg1 cells, found by the position tags that
                // GalleryAdapter sets. With 6 selected and arg1 2, tags 4 and 5 are animated.
                for (int index = msg.arg1; index > 0; index--) {
                    activity.animationHelper.playAddAnimation(activity.selectedGallery.gridView.findViewWithTag(Integer.valueOf(activity.selectedCount - index)), false);
                }
                return;
            case 2014:
                // A width of 10 px or less means the layout isn't measured yet, so the check
                // retries every 500 ms.
                if (activity.findViewById(R.id.picture_linearLayout).getWidth() <= 10) {
                    sendEmptyMessageDelayed(2014, 500);
                    return;
                } else if (activity.fromGifMake) {
                    activity.refreshSelection(true);
                    activity.handler.sendEmptyMessage(2015);
                    return;
                } else {
                    return;
                }
            case 2015:
                // Only a visible grid gets work. The loader is created on first use and is then
                // given the positions currently visible.
                if (activity.picGrid.getVisibility() == View.VISIBLE) {
                    int start = activity.picGrid.getFirstVisiblePosition();
                    int end = activity.picGrid.getLastVisiblePosition();
                    if (activity.thumbnailLoader == null) {
                        activity.thumbnailLoader = new ThumbnailLoadThread(activity);
                        activity.thumbnailLoader.start();
                    }
                    activity.thumbnailLoader.setRange(start, end);
                    return;
                }
                return;
            case 2016:
                if (activity.selectedAdapter != null) {
                    activity.selectedAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 2017:
                if (activity.thumbnailLoader != null) {
                    // The thumbnail loader is paused while the path list is rebuilt. Message 2015,
                    // posted at the end, gives it the visible range again.
                    activity.thumbnailLoader.pause();
                }
                activity.allPaths.clear();
                // Iterates a clone, taken under the set's lock, because the loader thread may add to
                // sortedPaths at the same time.
                synchronized (activity.sortedPaths) {
                    for (String s : (TreeSet<String>) activity.sortedPaths.clone()) {
                        activity.allPaths.add(s);
                    }
                }
                activity.pathAdapter.setItems(activity.allPaths);
                // The first batch after loadingFolder is set installs the adapter on picGrid.
                // Later batches only notify the adapter that is already installed.
                if (activity.loadingFolder) {
                    activity.loadingFolder = false;
                    activity.picGrid.setAdapter(activity.pathAdapter);
                } else {
                    activity.pathAdapter.notifyDataSetChanged();
                }
                activity.handler.sendEmptyMessage(2014);
                activity.handler.sendEmptyMessage(2015);
                return;
            case 2018:
                int first = activity.folderListView.getFirstVisiblePosition();
                // The range reaches two rows past the last visible row.
                int last = activity.folderListView.getLastVisiblePosition() + 2;
                activity.folderThumbnailTask = new FolderThumbnailTask(activity, first, last);
                activity.folderThumbnailTask.start();
                return;
            case 2019:
                activity.selectedGallery.scrollToPage(msg.arg1);
                return;
            default:
                // Unknown codes are only logged.
                Log.v("wshz.zenvetia.PictureChooseActivity", "Unhandled message: " + msg.what);
                return;
        }
    }
}
