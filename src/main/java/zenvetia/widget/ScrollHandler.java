/*
 * Polls a ScrollSyncer's scroll view until it stops.
 */
package zenvetia.widget;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
	final ScrollSyncer owner;

	ScrollHandler(ScrollSyncer owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// What 1 reports the settled page. What 2 updates while scrollX is still changing and
		// polls again in 50 ms, or schedules the settle report once it stops.
		switch (msg.what) {
		case 1:
			owner.dispatchSettled();
			break;
		case 2:
			if (Math.abs(owner.lastScrollX - owner.scrollView.getScrollX()) == 0) {
				owner.handler.sendEmptyMessageDelayed(1, 50);
			} else {
				owner.updatePosition();
				owner.handler.sendEmptyMessageDelayed(2, 50);
			}
			break;

		default:
			break;
		}
	}
}
