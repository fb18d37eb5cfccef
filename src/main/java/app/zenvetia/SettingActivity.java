/*
 * Builds the settings screen from three setting item views, adds each root view to the middle
 * layout with a bottom gap, and releases every item when the screen is destroyed.
 */
package app.zenvetia;

import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.ArrayList;

import common.data.prefs.Preferences;
import zenvetia.widget.TopBar;

public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		
		// The shared preferences instance is obtained with the application, not the activity.
		prefs = Preferences.getInstance(this.getApplication());
		
		settingItems.add(new QualitySettingItem(this, this));
		settingItems.add(new ShareSettingItem(this, this));
        settingItems.add(new UploadSettingItem(this,this));

		TopBar topBar = new TopBar(this, R.id.layout_top);
		topBar.setTitle(R.string.settings);
		topBar.backButton.setOnClickListener(new SettingBackListener(this));
		
		// One LayoutParams object is reused for every item; dp_10 sets the gap under each item.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = (int) this.getResources().getDimension(R.dimen.dp_10);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.setting_middle);
		
		for(SettingItemView itemView : (ArrayList<SettingItemView>) settingItems) {
			layout.addView(itemView.getRootView(), lp);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!this.settingItems.isEmpty()) {
			for(SettingItemView itemView : (ArrayList<SettingItemView>) settingItems) {
				itemView.release();
			}
		}
	}
	
	/**
	 * Raw list that is cast to SettingItemView when iterated; the order items are added is the
	 * order they appear on screen.
	 */
	private ArrayList settingItems = new ArrayList();
	Preferences prefs = null;
}
