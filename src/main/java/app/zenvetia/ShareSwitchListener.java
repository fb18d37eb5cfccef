/*
 * Reacts to the share toggle. Turning it on applies a valid saved platform. Without one, it clears
 * the saved id, sets the toggle back off and opens the dialog, and the user's pick returns through
 * ShareDialog. Turning it off saves the switch as off and hides the selection views.
 */
package app.zenvetia;

import android.view.View;
import android.widget.CompoundButton;

class ShareSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final ShareSettingItem owner;
	
	
	ShareSwitchListener(ShareSettingItem owner){
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			int currSelectId = owner.readSavedSelection();
			if(currSelectId == -1){
				owner.activity.prefs.putInt("oneshot_current_selection", -1);
				// This change fires the listener again with false, which saves the switch as off
				// and hides the views.
				owner.toggle.setChecked(false);
				if(owner.dialog != null)
					owner.dialog.show();
				return;
			}
			owner.applySelection(currSelectId);
		}else{
			owner.activity.prefs.putBoolean("oneshot_share_swit", false);
			owner.changeText.setClickable(false);
			owner.selectedText.setVisibility(View.GONE);
			owner.changeText.setVisibility(View.GONE);
		}
	}
}
