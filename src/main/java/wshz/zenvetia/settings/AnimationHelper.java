package wshz.zenvetia.settings;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/** Small view effects: removing and adding a picture, and pressed art on touch. */
public class AnimationHelper {
	private static AnimationHelper instance;

	/**
	 * The context is not kept. One instance serves the whole process, created on first call.
	 */
	public static synchronized AnimationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AnimationHelper();
		}
		return instance;
	}

	/** Fades a removed item out; the view may be null. */
	public void playDeleteAnimation(View view) {
		if (view != null) {
			AlphaAnimation animation = new AlphaAnimation(1f, 0f);
			animation.setDuration(200);
			view.startAnimation(animation);
		}
	}

	/** Grows a newly added item in; the view may be null. */
	public void playAddAnimation(View view, boolean fromLeft) {
		if (view != null) {
			// The pivot is the view's current middle, so the view grows from half size about its
			// centre.
			ScaleAnimation animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
					view.getWidth() / 2f, view.getHeight() / 2f);
			animation.setDuration(200);
			view.startAnimation(animation);
		}
	}

	/**
	 * ACTION_DOWN shows the pressed art and ACTION_UP or ACTION_CANCEL the normal art. Any other
	 * action, such as a move, leaves the image as it is.
	 */
	public void setTouchImage(ImageView view, int action, int normalResId, int pressedResId) {
		int resId = 0;
		if (action == MotionEvent.ACTION_DOWN) {
			resId = pressedResId;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			resId = normalResId;
		}
		// 0 is not a resource id, so here it means "no change".
		if (resId != 0) {
			view.setImageResource(resId);
		}
	}
}
