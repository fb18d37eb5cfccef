/*
 * Handles the share confirmation dialog. Index 0 submits the selected platforms, the image path
 * and the description text as share tasks. Every index then dismisses the activity's confirmDialog
 * field, not the dialog argument.
 */
package zenvetia.share;

import android.app.Dialog;

import wshz.zenvetia.dialog.DialogListener;
import wshz.zenvetia.share.platform.ShareUtils;

/**
 * 点击分享确认框按钮监听器
 */
class ShareConfirmListener implements DialogListener {
	
	final ShareActivity activity;
	
	ShareConfirmListener(ShareActivity activity){
		this.activity = activity;
	}

	/**
	 * 点击确认则提交已选内容到分享列表,然后关闭对话框
	 */
	@Override
	public void onDialogResult(int index, Dialog dialog) {
		switch (index) {
		case 0:
			ShareUtils.submitTasks(activity.selectedSns, activity.imagePath, 
					activity.imgDesc.getText().toString(), activity.getApplicationContext());
			break;
		default:
			break;
		}
		activity.confirmDialog.dismiss();
	}
}
