/*
 * Wired to the cancel button in ShareDialog.initViews; dismissing the dialog this way leaves the
 * saved platform unchanged.
 */
package app.zenvetia;

import android.view.View;

/**
 * Closes the share platform dialog.
 */
class ShareCancelListener implements View.OnClickListener{

	final ShareDialog dialog;
	
	ShareCancelListener(ShareDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
