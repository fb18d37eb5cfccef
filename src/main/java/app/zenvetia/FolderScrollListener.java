/*
 * Pauses image loading while the user drags a list and resumes it once scrolling settles. onScroll
 * only records the latest positions. onScrollStateChanged reads them so that reaching the top or
 * the bottom counts the same as going idle.
 */
package app.zenvetia;

import android.widget.AbsListView;

class FolderScrollListener implements AbsListView.OnScrollListener {
    int firstVisibleItem;
    int totalItemCount;
    int visibleItemCount;
    final PictureChooseActivity activity;

    FolderScrollListener(PictureChooseActivity activity) {
        this.activity = activity;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            if (activity.picLoadThread != null) {
                activity.picLoadThread.pause();
            }
            if (activity.thumbnailLoader != null) {
                activity.thumbnailLoader.pause();
            }
        } else if (scrollState == SCROLL_STATE_IDLE || this.firstVisibleItem == 0 || this.firstVisibleItem + this.visibleItemCount == this.totalItemCount) {
            if (activity.picLoadThread != null) {
                activity.picLoadThread.wakeUp();
            }
            // Message 2015 makes MessageHandler give picGrid's visible range to the thumbnail
            // loader. The hasMessages check keeps at most one such request queued.
            if (!activity.handler.hasMessages(2015)) {
                activity.handler.sendEmptyMessage(2015);
            }
        }
    }
}
