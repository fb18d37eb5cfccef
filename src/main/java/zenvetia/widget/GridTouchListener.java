/*
 * Consumes move events on the grid so its own touch handling never sees them; other actions pass
 * through.
 */
package zenvetia.widget;

import android.view.MotionEvent;
import android.view.View;

class GridTouchListener implements View.OnTouchListener {
	final ScrollSyncer owner;

	GridTouchListener(ScrollSyncer owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return event.getAction() == MotionEvent.ACTION_MOVE;
	}
}
