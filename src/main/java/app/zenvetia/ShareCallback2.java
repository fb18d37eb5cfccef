package app.zenvetia;

import wshz.zenvetia.dialog.OneShotListener;
import wshz.zenvetia.share.platform.ShareUtils;

class ShareCallback2
    implements OneShotListener
{

    final GifShowActivity activity;

    ShareCallback2(GifShowActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Choosing more only resets the toast and does not share.
     */
    public void onMore()
    {
        activity.resetToast();
    }

    public void onSelected()
    {
        // Shares the gif now shown.
        ShareUtils.shareFile(activity.currentPath, activity);
    }
}
