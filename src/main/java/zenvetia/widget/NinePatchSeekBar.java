/*
 * A SeekBar drawn from its own bitmaps: a nine-patch background, a nine-patch track filled in
 * proportion to progress, and a thumb, each centred vertically and inset by half the thumb width.
 * Images come from the set*Image methods, and updateLayoutHeight then sizes the view to the
 * tallest of them. The bar listens to itself and forwards start, stop and progress events to a
 * NinePatchSeekListener. With rotation 180 it handles touches itself and maps x from the right
 * edge.
 */
package zenvetia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class NinePatchSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
	private Rect trackRect = new Rect();
	private Rect drawRect = new Rect();
	private Context context = null;
	private Paint paint = null;
	private Bitmap trackBitmap = null;
	private Bitmap backgroundBitmap = null;
	private NinePatch trackPatch = null;
	private NinePatch backgroundPatch = null;
	private Bitmap thumbBitmap = null;
	private Bitmap pressedThumbBitmap = null;
	private int thumbWidth = 0;
	private int rotation = 0;
	/**
	 * Set by the rotated touch handling so the progress change it causes reports fromUser true;
	 * onProgressChanged clears it after one use.
	 */
	private boolean ignoreNextProgress = false;
	private NinePatchSeekListener seekListener = null;

	public NinePatchSeekBar(Context context) {
		super(context);
		this.context = context;
		this.paint = new Paint();
		this.paint.setAntiAlias(true);

		setOnSeekBarChangeListener(this);
	}

	private void updateProgressFromTouch(float x, float y) {
		// Usable travel is the view width minus the thumb. x is measured from the right edge and
		// offset by half the thumb so the thumb centre follows the finger.
		float width = (float) (getWidth() - thumbWidth);

		float left = (float) getWidth() - x - (float) (thumbWidth / 2);
		if (left < 0)
			left = 0;
		else if (left > width)
			left = width;
		// Example: width 300, thumb 20, max 100 and x 250 give left 40 of a 280 travel, so
		// position 14 after truncation.
		int position = (int) (left * (float) getMax() / width);

		if (position != getProgress()) {
			setProgress(position);
		}
	}

	public void recycleBitmaps() {
		if (null != thumbBitmap) {
			thumbBitmap.recycle();
			thumbBitmap = null;
		}

		if (null != pressedThumbBitmap) {
			pressedThumbBitmap.recycle();
			pressedThumbBitmap = null;
		}

		if (null != trackBitmap) {
			trackBitmap.recycle();
			trackBitmap = null;
		}

		if (null != backgroundBitmap) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}

	public void setThumbImage(int resourceId) {
		if (null != thumbBitmap) {
			// The old bitmap is recycled before the new one replaces it; thumbWidth drives every
			// horizontal inset in drawing and in touch mapping.
			thumbBitmap.recycle();
		}

		thumbBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		thumbWidth = thumbBitmap.getWidth();
	}

	public void setSeekListener(NinePatchSeekListener seekListener) {
		this.seekListener = seekListener;
	}

	public void updateLayoutHeight() {
		ViewGroup.LayoutParams params = this.getLayoutParams();

		// Needs the thumb, track and background bitmaps all set, and has no effect before layout
		// params exist.
		if (null != params) {
			int bitmapDim = 0;
			bitmapDim = Math.max(thumbBitmap.getHeight(), trackBitmap.getHeight());
			bitmapDim = Math.max(bitmapDim, backgroundBitmap.getHeight());
			params.height = bitmapDim;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;

			this.setLayoutParams(params);
		}
	}

	public void setTrackImage(int resourceId) {
		if (null != trackBitmap) {
			trackBitmap.recycle();
		}

		trackBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

		trackPatch = new NinePatch(trackBitmap, trackBitmap.getNinePatchChunk(), null);
	}

	public void setBackgroundImage(int resourceId) {
		if (null != backgroundBitmap) {
			backgroundBitmap.recycle();
		}

		backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

		backgroundPatch = new NinePatch(backgroundBitmap, backgroundBitmap.getNinePatchChunk(), null);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save(); // 保存默认配置

		int width = this.getWidth();
		int height = this.getHeight();

		// Rotates the whole drawing about the view centre, so at 180 the bar fills from the right.
		canvas.rotate(rotation, width / 2, height / 2);

		if (null != backgroundBitmap && !backgroundBitmap.isRecycled()) {
			int bitmapWidth = backgroundBitmap.getWidth();
			int bitmapHeight = backgroundBitmap.getHeight();

			// The source width is forced to the travel width, and the destination spans from half
			// a thumb in on each side, centred vertically.
			if (bitmapWidth != (width - thumbWidth)) {
				bitmapWidth = width - thumbWidth;
			}

			trackRect.top = 0;
			trackRect.left = 0;
			trackRect.bottom = bitmapHeight;
			trackRect.right = bitmapWidth;

			drawRect.top = (height - bitmapHeight) / 2;
			drawRect.left = thumbWidth / 2;
			drawRect.bottom = (bitmapHeight + height) / 2;
			drawRect.right = width - thumbWidth / 2;

			canvas.drawBitmap(backgroundBitmap, trackRect, drawRect, paint);
			
			backgroundPatch.draw(canvas, drawRect);
		}

		if (null != trackBitmap && !trackBitmap.isRecycled()) {
			int bitmapWidth = trackBitmap.getWidth();
			int bitmapHeight = trackBitmap.getHeight();

			if (bitmapWidth != (width - thumbWidth)) {
				bitmapWidth = width - thumbWidth;
			}

			trackRect.top = 0;
			trackRect.left = 0;
			trackRect.bottom = bitmapHeight;
			// Source and destination both end at the progress fraction of the travel, with a
			// 2-pixel inset on each side. Example: width 300, thumb 20 and progress 50 of 100 give
			// a destination from 12 to 148.
			trackRect.right = bitmapWidth * getProgress() / getMax();

			// Insets the track vertically inside the background rectangle, or centres it in the
			// view when there is no background.
			int backgroundHeight = null != backgroundBitmap ? backgroundBitmap.getHeight() : bitmapHeight;
			drawRect.top = (height - backgroundHeight) / 2 + (backgroundHeight - bitmapHeight) / 2;
			drawRect.left = thumbWidth / 2 + 2;
			drawRect.bottom = (backgroundHeight + height) / 2 - (backgroundHeight - bitmapHeight) / 2;
			drawRect.right = thumbWidth / 2 + (width - thumbWidth) * getProgress() / getMax() - 2;

			canvas.drawBitmap(trackBitmap, trackRect, drawRect, paint);
			// The nine-patch pass runs only once the filled part reaches past the track bitmap's
			// own width.
			if(drawRect.right > trackBitmap.getWidth())
				trackPatch.draw(canvas, drawRect);
		}

		Bitmap thumb = thumbBitmap;
		// The pressed image is used only when one has been set.
		if (isPressed() && null != pressedThumbBitmap) {
			thumb = pressedThumbBitmap;
		}

		if (null != thumb && !thumb.isRecycled()) {
			int bitmapWidth = thumb.getWidth();
			int bitmapHeight = thumb.getHeight();
			int offset = bitmapWidth / 2;
			// Thumb centre: at progress 0 its left edge meets the view's left edge, and at max its
			// right edge meets the right. With width 300, thumb 20 and progress 50 of 100 the
			// centre is 150.
			offset += (width - bitmapWidth) * getProgress() / getMax();

			trackRect.top = 0;
			trackRect.left = 0;
			trackRect.bottom = bitmapHeight;
			trackRect.right = bitmapWidth;

			drawRect.top = (height - bitmapHeight) / 2;
			drawRect.left = offset - bitmapWidth / 2;
			drawRect.bottom = (height + bitmapHeight) / 2;
			drawRect.right = offset + bitmapWidth / 2;

			canvas.drawBitmap(thumb, trackRect, drawRect, paint);
		}

		canvas.restore(); // 回复配置
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// At 180 the flag replaces the framework's fromUser, so only changes caused by the rotated
		// touch handling count as user changes.
		if (rotation == 180) {
			fromUser = ignoreNextProgress;
			if (ignoreNextProgress) {
				ignoreNextProgress = false;
			}
		}

		if (null != seekListener) {
			seekListener.onProgressChanged(this, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (null != seekListener) {
			seekListener.onTrackingStarted(this);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (null != seekListener) {
			seekListener.onTrackingStopped(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		boolean ret = false;
		// A disabled bar consumes nothing.
		if (isEnabled()) {
			if (rotation == 180) {
				// At 180 touches bypass SeekBar's own handling and every event is consumed; the
				// mirrored mapping in updateProgressFromTouch sets the progress.
				switch (evt.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ignoreNextProgress = true;
					setPressed(true);
					onStartTrackingTouch(this);
					updateProgressFromTouch(evt.getX(), evt.getY());
					break;
				case MotionEvent.ACTION_UP:
					ignoreNextProgress = false;
					onStopTrackingTouch(this);
					setPressed(false);
					break;
				case MotionEvent.ACTION_CANCEL:
					ignoreNextProgress = false;
					onStopTrackingTouch(this);
					setPressed(false);
					break;
				case MotionEvent.ACTION_MOVE:
					ignoreNextProgress = true;
					updateProgressFromTouch(evt.getX(), evt.getY());
					break;
				}

				ret = true;
			} else {
				ret = super.onTouchEvent(evt);
			}
		}

		return ret;
	}
}
