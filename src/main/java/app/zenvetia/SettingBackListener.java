/*
 * Closes the settings screen by finishing its activity whenever the attached view is clicked.
 */
package app.zenvetia;

import android.view.View;

class SettingBackListener implements View.OnClickListener {
	
	final SettingActivity activity;
	
	SettingBackListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
