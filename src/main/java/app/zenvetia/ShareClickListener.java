/*
 * Routes clicks in the share setting row. The title or its text flips the toggle, and a real state
 * change fires the toggle's ShareSwitchListener. The change link reopens the platform dialog while
 * one exists.
 */
package app.zenvetia;

import android.view.View;

class ShareClickListener implements View.OnClickListener{
	
	final ShareSettingItem owner;
	
	
	ShareClickListener(ShareSettingItem owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.setting_share_title:
		case R.id.setting_share_title_text:
			if(owner.toggle.isChecked()) owner.toggle.setChecked(false);
			else owner.toggle.setChecked(true);
			break;
		case R.id.setting_share_change:
			if(owner.dialog != null)
				owner.dialog.show();
			break;
		}
		
	}
}
