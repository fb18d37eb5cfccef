/*
 * Click handler that only dismisses the GifInfoDialog it was given.
 */
package wshz.zenvetia.dialog;

import android.view.View;

class InfoDismissListener implements View.OnClickListener {
	
	final GifInfoDialog dialog;
	
	InfoDismissListener(GifInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}
	
}
