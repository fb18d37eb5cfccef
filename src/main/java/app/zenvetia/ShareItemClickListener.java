/*
 * Handles a tap on a platform row. It dismisses the dialog and maps the row position to a platform
 * name through ShareConstants.names, the same index ShareListAdapter uses for the row. A platform
 * whose flag in prefs is already true is saved as the current selection and applied at once.
 */
package app.zenvetia;

import android.view.View;
import android.widget.AdapterView;

import wshz.zenvetia.share.platform.ShareConstants;
import wshz.zenvetia.share.platform.SharePlatform;
import wshz.zenvetia.share.platform.ShareUtils;

class ShareItemClickListener implements AdapterView.OnItemClickListener{
	final ShareDialog dialog;
	
	ShareItemClickListener(ShareDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dialog.dismiss();
		String platform = ShareConstants.names[position];
		if(!dialog.owner.activity.prefs.getBoolean(platform, false)){
			// An unauthorized platform starts its share flow with the dialog as listener; the
			// choice lands in onAuthResult.
			SharePlatform.forName(dialog.owner.activity.getApplicationContext(),platform).login(dialog, dialog.owner.activity);
		}else{
			int platformId = ShareUtils.getPlatformId(platform);
			dialog.owner.activity.prefs.putInt("oneshot_current_selection", platformId);
			dialog.owner.applySelection(platformId);
		}	
	}
}
