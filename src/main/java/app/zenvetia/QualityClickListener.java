/*
 * Handles clicks on the two GIF quality options. A click on the unchecked option checks it through
 * the owner and saves GifQuality as 2 for large or 1 for small. A click on the option already
 * checked does nothing.
 */
package app.zenvetia;

import android.view.View;

class QualityClickListener implements View.OnClickListener{
	
	final QualitySettingItem owner;
	
	
	QualityClickListener(QualitySettingItem owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.setting_size_image_large:
			if(!owner.largeView.isChecked()){
				owner.selectView(owner.largeView);
				owner.activity.prefs.putInt("GifQuality", 2);
			}
			break;
		case R.id.setting_size_image_small:
			if(!owner.smallView.isChecked()){
				owner.selectView(owner.smallView);
				owner.activity.prefs.putInt("GifQuality", 1);
			}
			break;
		}
	}
}
