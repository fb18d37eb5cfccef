package wshz.zenvetia.dialog;

import android.app.Dialog;

public interface DialogListener {

	/**
	 * 
	 * @param result 0 确定，1 取消按钮，3 对话框被取消
	 * @param dialog
	 */
	void onDialogResult(int result, Dialog dialog);
	
}
