package wshz.zenvetia.settings;

import android.graphics.Bitmap;

import wshz.zenvetia.beans.PicGroupItem;

/** A saved GIF as the database lists it; its thumbnail stays behind when it travels in an Intent. */
public class GifContent extends PicGroupItem {
	private static final long serialVersionUID = 1L;
	public long time;
	/**
	 * transient: it is not serialized, so a GifContent that came through an Intent has a null
	 * thumb until loaded again.
	 */
	public transient Bitmap thumb;

	public void recycleThumb() {
		if (thumb != null) {
			thumb.recycle();
			// Cleared, so a second call does nothing.
			thumb = null;
		}
	}
}
