package app.zenvetia;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1: thumbnails were loaded, so the list is drawn again.
 */
class BrowseHandler extends Handler
{
    final BrowseGifActivity activity;

    BrowseHandler(BrowseGifActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Other message codes are ignored.
        if (msg.what == 1)
        {
            // The whole list is redrawn, not only the new thumbnails.
            activity.adapter.notifyDataSetChanged();
        }
    }
}
