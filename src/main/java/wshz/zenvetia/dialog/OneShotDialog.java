/*
 * Dialog offering a share choice: a close icon, an entry for the platform saved in preferences and
 * an entry for more choices. initViews reads the saved selection, labels the entry with that
 * platform's name and icon when one exists, and sets the panel width. Each tap dismisses the
 * dialog; the two entries first call the OneShotListener if one is set.
 */
package wshz.zenvetia.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import common.data.prefs.Preferences;
import app.zenvetia.R;
import wshz.zenvetia.share.platform.ShareConstants;
import wshz.zenvetia.share.platform.ShareUtils;

public class OneShotDialog extends BaseDialog implements View.OnClickListener {
	
	private ImageView closeButton;
	private TextView  selectedView;
	private TextView  moreView;
	
	/**
	 * Its null initializer runs after the super constructor's initViews, so any value set there
	 * would be overwritten. It is set only through the OneShotListener setListener, an overload
	 * separate from the base class's DialogListener one.
	 */
	private OneShotListener shareListener = null;
	
    public OneShotDialog(Context context, int themeResId) {
    	super(context, themeResId);
    }
    
	@Override
    protected void initViews() {
    	setContentView(R.layout.dialog_oneshot_tip);
    	
    	View background = findViewById(R.id.dialog_bg);
    	closeButton = (ImageView) findViewById(R.id.dialog_oneshot_close);
    	selectedView = (TextView) findViewById(R.id.dialog_oneshot_selected);
    	moreView = (TextView) findViewById(R.id.dialog_oneshot_more);
    	
    	closeButton.setOnClickListener(this);
    	selectedView.setOnClickListener(this);
    	moreView.setOnClickListener(this);
    	
    	final Preferences prefs = Preferences.getInstance(getContext());
    	// -1 means no platform has been saved, and the entry keeps the layout's text and icon. A
    	// saved number is turned into a name, then into a position in ShareConstants.labels and an
    	// icon id.
    	final int selected = prefs.getInt("oneshot_current_selection", -1);
    	//已选择过分享平台时显示该平台
    	if (selected != -1) {
    		final String name = ShareUtils.getPlatformName(selected);
    		final int position = ShareUtils.getPlatformIndex(name);
    		String label = ShareConstants.labels[position];
    		//绘制
    		int iconId = ShareUtils.getPlatformIcon(name);
    		final Drawable image = getContext().getResources().getDrawable(iconId);
			final int w = image.getMinimumWidth();
			final int h = image.getMinimumHeight();
			//设置边框
			image.setBounds(0, 0, w, h);
			//设置图片
			selectedView.setCompoundDrawables(image, null, null, null);
			//设置文字
			selectedView.setText(label);
    	}
    	
    	//调整大小
    	final Display display = getWindow().getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams param = background.getLayoutParams();
		// Width is 70% of a landscape screen and 85% of a portrait one, with no dp cap.
		if (display.getWidth() > display.getHeight()) {
	 		 param.width = (int) (display.getWidth() * 0.7);
	 	 } else {
	 		 param.width = (int) (display.getWidth() * 0.85);
	 	 }
		
		background.setLayoutParams(param);
    }
	
	public void setListener(final OneShotListener listener) {
		this.shareListener = listener;
	}

	@Override
	public void onClick(final View view) {
		switch(view.getId()) {
		case R.id.dialog_oneshot_close:
		{
			dismiss();
			break;
		}
		case R.id.dialog_oneshot_selected:
		{
			if (shareListener != null) {
				shareListener.onSelected();
			}
			dismiss();
			break;
		}
		case R.id.dialog_oneshot_more:
		{
			if (shareListener != null) {
				shareListener.onMore();
			}
			dismiss();
			break;
		}
		}
	}


}
