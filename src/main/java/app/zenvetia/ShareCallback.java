/*
 * Answers the one-shot share dialog: more calls the activity's shareGif, and selected passes
 * GifMakeActivity.lastRender.title to ShareUtils.shareFile.
 */
package app.zenvetia;

import wshz.zenvetia.dialog.OneShotListener;
import wshz.zenvetia.share.platform.ShareUtils;

class ShareCallback implements OneShotListener
{
	final MakeHandler handler;

	ShareCallback(MakeHandler makehandler)
	{
		handler = makehandler;
	}

	public void onMore()
	{
		handler.activity.shareGif();
	}

	public void onSelected()
	{
		ShareUtils.shareFile(GifMakeActivity.lastRender.title, handler.activity);
	}
}
