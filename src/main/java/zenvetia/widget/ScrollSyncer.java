/*
 * Ties a HorizontalScrollView to a GridView found by id and turns the scroll offset into a page
 * index and count. These are reported through a ScrollCallback during drags and after the scroll
 * settles.
 */
package zenvetia.widget;

import android.app.Activity;
import android.os.Handler;
import android.widget.GridView;
import android.widget.HorizontalScrollView;

public class ScrollSyncer {
	public HorizontalScrollView scrollView;
	public GridView gridView;
	int lastScrollX;
	Handler handler = new ScrollHandler(this);
	private int pageCount;
	private int pageIndex;
	private int pageWidth;
	private ScrollCallback callback;

	public ScrollSyncer(Activity activity, int... ids) {
		// ids needs at least two entries, with the scroll view first and the grid second.
		scrollView = (HorizontalScrollView) activity.findViewById(ids[0]);
		gridView = (GridView) activity.findViewById(ids[1]);
		scrollView.setOnTouchListener(new ScrollTouchListener(this));
		gridView.setOnTouchListener(new GridTouchListener(this));
	}

	final void dispatchSettled() {
		if (callback != null)
			callback.onScrollSettled(pageIndex, pageCount);
	}

	final void updatePosition() {
		lastScrollX = scrollView.getScrollX();
		// pageWidth must already be set to a non-zero value. Example: width 720, page 240 and
		// scrollX 500 give count 4 and index 2.
		pageCount = scrollView.getWidth() / pageWidth + 1;
		pageIndex = lastScrollX / pageWidth;
		if (callback != null)
			callback.onScrolling(pageIndex, pageCount);
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public void setCallback(ScrollCallback callback) {
		this.callback = callback;
	}

	public void scrollToPage(int position) {
		pageIndex = position;
		// Reports the settled page at once, with the previous pageCount.
		scrollView.scrollTo(pageWidth * position, 0);
		dispatchSettled();
	}
}
