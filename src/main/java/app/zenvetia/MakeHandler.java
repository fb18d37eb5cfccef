/*
 * Runs GifMakeActivity's requests on the handler's thread, keyed by message code. Code 1 shows
 * save progress, 3 switches the progress dialog state, 4 starts a DrawThread for the SurfaceHolder
 * in msg.obj, 5 refreshes the preview and 6 toggles effect mode. Code 2 ends a save by showing the
 * gifs or sharing, depending on which button was clicked.
 */
package app.zenvetia;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import common.data.prefs.Preferences;
import wshz.zenvetia.dialog.OneShotDialog;

/**
 * main handler of GifMakeActivity
 */
class MakeHandler extends Handler {

	MakeHandler(GifMakeActivity activity) {
		this.activity = activity;
	}

	final GifMakeActivity activity;

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 6:
			activity.toggleEffectMode();
			return;
		case 1:
			if(activity.progressDialog != null)
				activity.progressDialog.setProgress(activity.saveCount);
			return;
		case 3:
			if(activity.progressDialog != null)
				activity.progressDialog.switchState(2);
			return;
		case 4:
			// msg.obj must be a SurfaceHolder, or the cast throws.
			SurfaceHolder holder = (SurfaceHolder)msg.obj;
			activity.drawThread = new DrawThread(activity, holder);
			activity.drawThread.start();
			return;
		case 5:
			activity.refreshPreview();
			return;
		case 2:
			if(activity.clickedViewId == R.id.make_done_butn){
				activity.showGifs();
			}else if(activity.clickedViewId == R.id.make_share_butn){
				// With one-shot sharing on, the progress dialog is closed and the share choice
				// dialog opens; this path returns without clearing clickedViewId.
				if(Preferences.getInstance(activity).getBoolean("oneshot_share_swit", false)){
					if(activity.progressDialog != null)
					{
						activity.progressDialog.dismiss();
					}
					OneShotDialog dialog = new OneShotDialog(activity, R.style.DialogStyle);
					dialog.setListener(new ShareCallback(this));
					dialog.show();
					return;
				}else{
					activity.shareGif();
				}
			}
			// Clearing clickedViewId makes a later message 2 do nothing until a button is clicked
			// again.
			activity.clickedViewId = 0;
			return;
		default:
			return;
		}
	}
}
