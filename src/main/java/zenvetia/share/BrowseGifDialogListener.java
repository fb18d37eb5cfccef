/*
 * Handles the button result of a warning dialog. Only id -1 starts BrowseGifActivity for a result
 * with request code 2005, and any other id does nothing.
 */
package zenvetia.share;

import android.content.Intent;

import app.zenvetia.BrowseGifActivity;
import wshz.zenvetia.dialog.WarnListener;

/**
 * 需要浏览GIF图提示弹出框按钮监听器
 */
class BrowseGifDialogListener implements WarnListener {
	
	final ShareActivity activity;
	
	BrowseGifDialogListener(ShareActivity activity){
		this.activity = activity;
	}

	/**
	 * 点击对话框按钮处理事件
	 */
	@Override
	public void onResult(int id) {
		switch (id) {
		case -1:
			Intent intent = new Intent(activity, BrowseGifActivity.class);
			activity.startActivityForResult(intent, 2005);
			break;
		default:
			break;
		}
	}

}
