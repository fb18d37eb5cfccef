/*
 * Feeds touches on the scroll view into ScrollSyncer and returns false so the view still scrolls
 * itself.
 */
package zenvetia.widget;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {
	final ScrollSyncer owner;

	ScrollTouchListener(ScrollSyncer owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			owner.updatePosition();
			break;
		case MotionEvent.ACTION_UP:
			// Drops any pending poll before restarting so only one chain runs.
			owner.handler.removeMessages(2);
			owner.handler.sendEmptyMessageDelayed(2, 50);
			break;
		}
		return false;
	}
}
