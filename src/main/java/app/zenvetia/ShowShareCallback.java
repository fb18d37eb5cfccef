package app.zenvetia;

import wshz.zenvetia.dialog.OneShotListener;
import wshz.zenvetia.share.platform.ShareUtils;

/**
 * Both choices act on the gif the activity shows when the choice is made.
 */
class ShowShareCallback
    implements OneShotListener
{

    final GifShowActivity activity;

    ShowShareCallback(GifShowActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Choosing more opens the share screen for the gif now shown.
     */
    public void onMore()
    {
        activity.openShareScreen();
    }

    /**
     * currentPath is read when chosen, not when this callback was made.
     */
    public void onSelected()
    {
        // Shares the gif now shown.
        ShareUtils.shareFile(activity.currentPath, activity);
    }
}
