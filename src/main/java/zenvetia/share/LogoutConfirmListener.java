/*
 * Handles the logout confirmation dialog. Index 0 logs the platform out, clears its stored login
 * flag along with the saved one-shot selection and switch preferences, and marks the list row at
 * the stored position as logged out. Every index then dismisses the dialog that was passed in.
 */
package zenvetia.share;

import android.app.Dialog;

import wshz.zenvetia.dialog.DialogListener;
import wshz.zenvetia.share.platform.SharePlatform;

/**
 * 点击注销确认框按钮监听器
 */
class LogoutConfirmListener implements DialogListener {
	
	final ShareActivity activity;
	
	private final SharePlatform account;
	private final int position;
	private final String snsName;
	
	LogoutConfirmListener(ShareActivity activity, SharePlatform account, 
			String name, int position){
		this.activity = activity;
		this.account = account;
		this.position = position;
		snsName = name;
	}

	// 登出用户并更新界面
	@Override
	public void onDialogResult(int index, Dialog dialog) {
		switch (index) {
		case 0:
			account.logout();
			activity.preferences.remove(snsName);
			activity.preferences.remove("oneshot_current_selection");
			activity.preferences.remove("oneshot_share_swit");
			activity.setSnsLoginState(position, false);
			break;
		default:
			break;
		}
		dialog.dismiss();
	}
}
