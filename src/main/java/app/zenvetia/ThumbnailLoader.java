/*
 * Background thread that loads thumbnails for one index range of the activity's gifItems, then
 * recycles the thumbnails outside that range. If any thumbnail loaded and the activity isn't
 * paused, it sends message 1 to the handler. cancel stops the store's loading and the recycling
 * loops.
 */
package app.zenvetia;

import android.os.Message;

import wshz.zenvetia.settings.GifContent;

class ThumbnailLoader extends Thread
{
    final BrowseGifActivity activity;
    private int end;
    private Message message;
    private int start;
    private boolean stopped;


    public ThumbnailLoader(BrowseGifActivity browseGifActivity, int startIndex, int endIndex)
    {
        super();
        activity = browseGifActivity;
        start = startIndex;
        end = endIndex;
        stopped = false;
    }

    public void cancel()
    {
        activity.gifStore.cancelLoading();
        stopped = true;
    }

    @Override
    public void run()
    {
        // Clamps the range, so start -1 becomes 0 and an end past the list becomes its size; end
        // is exclusive, because recycling begins at index end.
        start = start < 0 ? 0 : start;
        end = end > this.activity.gifItems.size() ? activity.gifItems.size() : end;
        
        int thumbCount = activity.gifStore.loadThumbnails(activity.gifItems, start, end);
        
        if ((thumbCount > 0) && (!activity.paused))
        {
            message = activity.handler.obtainMessage();
            message.what = 1;
            message.setTarget(activity.handler);
            message.sendToTarget();
        }
        for (int i = 0; (i < start) && !stopped; i++)
        {
            ((GifContent)activity.gifItems.get(i)).recycleThumb();
        }
        for (int i = end; (i < activity.gifItems.size()) && !stopped; i++)
        {
            ((GifContent) activity.gifItems.get(i)).recycleThumb();
        }
        
    }
}
