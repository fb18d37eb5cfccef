/*
 * Drives folder thumbnail loading from a list's scroll events through activity.folderLoader and
 * activity.folderThumbnailTask. Outside a fling, each change of the first visible row starts a new
 * FolderThumbnailTask for the visible rows, and each settle does the same. Starting a drag pauses
 * the loader and cancels a running task. onScroll reads the scrollState stored by
 * onScrollStateChanged and ignores position changes during a fling.
 */
package app.zenvetia;

import android.widget.AbsListView;

class GalleryScrollListener implements AbsListView.OnScrollListener {
    int firstVisibleItem;
    int scrollState;
    int totalItemCount;
    int visibleItemCount;
    final PictureChooseActivity activity;

    GalleryScrollListener(PictureChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // State 2 is SCROLL_STATE_FLING. firstVisibleItem starts at 0, so events at the top with
        // no change do nothing. Example: moving from row 0 to row 3 with 6 rows visible cancels
        // any running task and starts a new one for rows 3 to 9.
        if (Math.abs(firstVisibleItem - this.firstVisibleItem) > 0 && this.scrollState != 2) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount;
            if (activity.folderLoader != null && activity.folderLoader.isAlive()) {
                activity.folderLoader.wakeUp();
            }
            if (!(activity.folderThumbnailTask == null || !activity.folderThumbnailTask.isAlive())) {
                activity.folderThumbnailTask.cancel();
                activity.folderThumbnailTask = null;
            }
            activity.folderThumbnailTask = new FolderThumbnailTask(activity, this.firstVisibleItem, this.firstVisibleItem + this.visibleItemCount);
            activity.folderThumbnailTask.start();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            // The loader is paused only while a thumbnail task is still running.
            if (!(activity.folderThumbnailTask == null || !activity.folderThumbnailTask.isAlive())) {
                if (activity.folderLoader != null) {
                    activity.folderLoader.pause();
                }
                activity.folderThumbnailTask.cancel();
                activity.folderThumbnailTask = null;
            }
        } else if (scrollState == SCROLL_STATE_IDLE || this.firstVisibleItem == 0 || this.firstVisibleItem + this.visibleItemCount == this.totalItemCount) {
            if (activity.folderLoader != null && activity.folderLoader.isAlive()) {
                activity.folderLoader.wakeUp();
            }
            activity.folderThumbnailTask = new FolderThumbnailTask(activity, this.firstVisibleItem, this.firstVisibleItem + this.visibleItemCount);
            activity.folderThumbnailTask.start();
        }
    }
}
