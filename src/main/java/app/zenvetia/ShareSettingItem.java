/*
 * Builds the one-shot share setting row: a toggle, a text showing the chosen platform's label and
 * icon, a change link, and a ShareDialog for picking a platform. Its state lives in prefs:
 * oneshot_share_swit holds the switch, oneshot_current_selection holds the platform id, and a
 * boolean keyed by each platform name marks that platform as authorized. A selection counts only
 * when its id maps to a name whose flag is true. readSavedSelection returns such an id or -1, and
 * applySelection shows it and saves the switch as on.
 */
package app.zenvetia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import wshz.zenvetia.share.platform.ShareConstants;
import wshz.zenvetia.share.platform.ShareUtils;

/**
 * Control about oneshot share setting item
 */
class ShareSettingItem extends SettingItemView{
	ToggleButton toggle;

	TextView selectedText;

	TextView changeText;
	
	ShareDialog dialog;
	
	public ShareSettingItem(SettingActivity activity, Context ctx) {
		super(activity,ctx, R.layout.setting_view_share);

		View  title = view.findViewById(R.id.setting_share_title);
		View  titletext = view.findViewById(R.id.setting_share_title_text);
		toggle = (ToggleButton) view.findViewById(R.id.setting_share_switch);
    	selectedText = (TextView) view.findViewById(R.id.setting_share_selected);
    	// The selected text and the change link start hidden, and the link unclickable, until
    	// applySelection reveals them.
    	selectedText.setVisibility(View.GONE);
    	changeText = (TextView) view.findViewById(R.id.setting_share_change);
    	changeText.setClickable(false);
    	changeText.setVisibility(View.GONE);
    	boolean bShareOneshotState = activity.prefs.getBoolean("oneshot_share_swit", false);
    	// With the switch saved as on, the stored platform is shown only while that platform's own
    	// flag is still true; otherwise the switch is turned off and saved so.
    	if(bShareOneshotState){
    		// The toggle is set before ShareSwitchListener is attached below, so these setChecked
    		// calls, including the one inside applySelection, do not fire that listener.
    		toggle.setChecked(true);
    		int currSelectId = readSavedSelection();
    		if(currSelectId != -1){
    			applySelection(currSelectId);
    		}else{
    			toggle.setChecked(false);
    			activity.prefs.putBoolean("oneshot_share_swit", false);
    		}
    	}
    	toggle.setOnCheckedChangeListener(new ShareSwitchListener(this));
    	ShareClickListener clickListener = new ShareClickListener(this);
    	title.setOnClickListener(clickListener);
    	titletext.setOnClickListener(clickListener);
    	changeText.setOnClickListener(clickListener);
    	// The dialog is created last; the startup path through applySelection does not use it.
    	dialog = new ShareDialog(this,activity, R.style.DialogStyle);
	}

	/**
	 * Returns at once for -1. When the id has no name or the name's flag is false, it only saves
	 * the switch as off and leaves the views unchanged. Callers save the id and flag first. If the
	 * toggle is off, setChecked(true) fires ShareSwitchListener, which then finds a valid
	 * selection and calls this method once more. In that nested call the toggle is already
	 * checked, so the chain stops.
	 */
	final void applySelection (int currentSelection) {
		if(currentSelection == -1) return;
		String platform = ShareUtils.getPlatformName(currentSelection);
		if(platform == null || !activity.prefs.getBoolean(platform, false)){
			activity.prefs.putBoolean("oneshot_share_swit", false);
			return;
		}
		int index = ShareUtils.getPlatformIndex(platform);
		String platformName = ShareConstants.labels[index];
		int resId = ShareUtils.getPlatformIcon(platform);
		Drawable drawable = activity.getResources().getDrawable(resId);
		// setCompoundDrawables draws a drawable only within the bounds already set on it, so the
		// icon gets its own minimum size here.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		selectedText.setText(platformName);
		selectedText.setCompoundDrawables(drawable, null, null, null);
		selectedText.setVisibility(View.VISIBLE);
		changeText.setVisibility(View.VISIBLE);
		changeText.setClickable(true);
		toggle.setChecked(true);
		activity.prefs.putBoolean("oneshot_share_swit", true);
	}
	
	/**
	 * For example, a saved id whose platform flag has since turned false yields -1, the same as no
	 * saved id.
	 */
	final int readSavedSelection() {
		int currSelectId = activity.prefs.getInt("oneshot_current_selection", -1);
		String platform = ShareUtils.getPlatformName(currSelectId);
		if(platform != null && activity.prefs.getBoolean(platform, false)){
			return currSelectId;
		}else{
			return -1;
		}
	}

	@Override
	public void release() {
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
	}
}
