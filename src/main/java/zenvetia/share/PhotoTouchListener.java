/*
 * Gives the image frame a pressed look while it is touched. ACTION_DOWN sets the pressed
 * foreground, and an up, cancel or outside event restores the normal one.
 */
package zenvetia.share;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import app.zenvetia.R;

/**
 * 点击图片时效果监听器
 */
class PhotoTouchListener implements OnTouchListener {
	
	final ShareActivity activity;
	
	PhotoTouchListener(ShareActivity activity){
		this.activity = activity;
	}

	/**
	 * 添加图片点击时效果
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.imgFrame.setForeground(activity.getResources().getDrawable(R.drawable.share_photo_2_pressed));
		} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			activity.imgFrame.setForeground(activity.getResources().getDrawable(R.drawable.share_photo_2_normal));
		}
		// Returning false passes the event on to the view's own touch handling, so its normal
		// click behaviour still runs.
		return false;
	}
}
