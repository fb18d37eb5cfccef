/*
 * Records the list's visible window from scroll callbacks and uses it to steer thumbnail loading.
 * A touch scroll cancels any running ThumbnailLoader, and the other scroll states start a new
 * loader for the visible window unless the activity is paused.
 */
package app.zenvetia;

import android.widget.AbsListView;

class BrowseScrollListener implements AbsListView.OnScrollListener
{
    final BrowseGifActivity activity;

    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;



    BrowseScrollListener(BrowseGifActivity browseGifActivity)
    {
        super();
        activity = browseGifActivity;
    }


    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount)
    {
        this.firstVisibleItem = firstVisible;
        this.visibleItemCount = visibleCount;
        this.totalItemCount = totalCount;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Loading stops while the finger drags; a new loader starts once the state leaves touch
        // scrolling.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
        {
            if (activity.scanThread != null && activity.scanThread.isAlive())
            {
                activity.scanThread.cancel();
                activity.scanThread = null;
            }
        }
        else if ((scrollState == SCROLL_STATE_IDLE) || (firstVisibleItem == 0) || (firstVisibleItem + visibleItemCount == totalItemCount))
        {
            if (!activity.paused)
            {
                // The window is widened by one row on each side: first visible 5 with 4 visible
                // gives start 4 and end 10, and ThumbnailLoader clamps a start of -1 to 0.
                activity.startIndex = firstVisibleItem - 1;
                activity.pageSize = firstVisibleItem + visibleItemCount + 1;
                activity.scanThread = new ThumbnailLoader(this.activity, this.activity.startIndex, this.activity.pageSize);
                activity.scanThread.start();
            }
            
        }
    }
}
