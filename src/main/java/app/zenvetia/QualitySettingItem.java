/*
 * Builds the GIF quality setting row, which has two mutually exclusive checked views: large and
 * small. Their starting state comes from the saved GifQuality preference, which defaults to 2.
 * selectView keeps one of the two checked, and QualityClickListener calls it and saves the new
 * value.
 */
package app.zenvetia;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import wshz.zenvetia.settings.IntentKeys;

class QualitySettingItem extends SettingItemView{
	
	CheckedTextView largeView;

	CheckedTextView smallView;
	
	/**
	 * These values match the numbers QualityClickListener saves, 2 for large and 1 for small.
	 */
	private final int largeQuality = 2;
	
	private final int smallQuality = 1;

	public QualitySettingItem(SettingActivity activity, Context ctx) {
		super(activity,ctx, R.layout.setting_view_size);
    	
    	largeView = (CheckedTextView) view.findViewById(R.id.setting_size_image_large);
    	smallView = (CheckedTextView) view.findViewById(R.id.setting_size_image_small);
    	// The saved value is also copied into IntentKeys.quality; any value other than 2 shows
    	// small.
    	IntentKeys.quality = activity.prefs.getInt("GifQuality", largeQuality);
    	if(IntentKeys.quality == largeQuality)
    		selectView(largeView);
    	else
    		selectView(smallView);
    	QualityClickListener clickListener = new QualityClickListener(this);
    	largeView.setOnClickListener(clickListener);
		smallView.setOnClickListener(clickListener);
		
	}
	
	/**
	 * Checks the given view and unchecks the other one, but only when the given view is not
	 * already checked. Any view other than these two is ignored.
	 */
	final void selectView(View v){
		if(v == largeView){
			if(!largeView.isChecked()){
				largeView.setChecked(true);
				smallView.setChecked(false);
			}
		}else if(v == smallView){
			if(!smallView.isChecked()){
				smallView.setChecked(true);
				largeView.setChecked(false);
			}
		}
	}

}
