/*
 * Writes the tip dialog's checkbox state under photo_big_tip_not_show in the activity's
 * preferences on every change, so the stored value follows the last toggle.
 */
package zenvetia.share;

import wshz.zenvetia.dialog.CheckListener;

/**
 * 弹出照片引导提示是否不再提示时监听器
 * 
 */
class PhotoTipListener implements CheckListener {
	
	final ShareActivity activity;
	
	PhotoTipListener(ShareActivity activity){
		this.activity = activity;
	}

	/**
	 * 在保留照片引导提示历史数据中存储用户选择数据,true则不再弹出提示,反之则弹出
	 */
	@Override
	public void onCheckChanged(boolean isChecked) {
		activity.preferences.putBoolean("photo_big_tip_not_show", isChecked);
	}

}
