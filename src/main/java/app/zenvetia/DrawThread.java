/*
 * Renders a looping preview of the cached frames onto a SurfaceView on its own thread. Each pass
 * locks a canvas, loads the frame at activity.previewIndex from GifNameCache, reversed when
 * IntentKeys.reversed is set, draws it scaled into the image rect and recycles it. The pass then
 * posts message 5, which makes MakeHandler call activity.refreshPreview, and blocks on this object
 * until notified. Between passes it also blocks while the activity is paused or the encode thread
 * is encoding. stopDrawing ends the loop at its next check.
 */
package app.zenvetia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;

import wshz.zenvetia.settings.GifNameCache;
import wshz.zenvetia.settings.IntentKeys;

/**
 * draw frames on surfaceView
 *
 */
class DrawThread extends Thread
{
	final GifMakeActivity activity;
	public DrawThread(GifMakeActivity activity, SurfaceHolder surfaceHolder) {
		
		this.activity = activity;
		
		background = (BitmapDrawable)activity.getResources().getDrawable(R.drawable.background);
		this.surfaceHolder = surfaceHolder;
		drawing = true;
	}
	
	private boolean stopped = false, drawing = false;
	private Rect bitmapRect = new Rect();
	private Rect surfaceRect = new Rect();
	private Rect dirtyRect = new Rect();
	private SurfaceHolder surfaceHolder;
	
	private BitmapDrawable background;
	
	/**
	 * Returns a new rect covering both inputs, e.g. (0,0,10,10) and (5,5,20,8) give (0,0,20,10);
	 * neither input is changed.
	 */
	private Rect unionRect(Rect rect1, Rect rect2)
	{
		Rect rect = new Rect();
		rect.left = (rect1.left < rect2.left ? rect1.left : rect2.left);
		rect.top = (rect1.top < rect2.top ? rect1.top : rect2.top);
		rect.right = (rect1.right > rect2.right ? rect1.right : rect2.right);
		rect.bottom = (rect1.bottom > rect2.bottom ? rect1.bottom : rect2.bottom);
		return rect;
	}
	
	/**
	 * Removing any pending message 5 first keeps a single timer running. An interrupt only prints
	 * the stack trace, and the pass goes on.
	 */
	private synchronized void waitForFrame(long time)
	{
		try
		{
			activity.handler.removeMessages(5);
			activity.handler.sendEmptyMessageDelayed(5, time);
			wait();
			return;
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	public synchronized void wakeUp() throws InterruptedException
	{
		notifyAll();
	}

	/**
	 * Waits only once, not in a loop, so any notifyAll resumes the thread even if the activity is
	 * still paused.
	 */
	public synchronized void waitIfPaused() throws InterruptedException
	{
		if ((activity.paused) || ((activity.encodeThread != null) && (activity.encodeThread.encoding)))
			wait();
	}

	public void stopDrawing()
	{
		stopped = true;
	}
	
	public void run()
	{
		if (surfaceHolder != null)
		{
			Canvas firstCanvas = surfaceHolder.lockCanvas();
	        background.setBounds(0, 0, activity.previewSurface.getWidth(), activity.previewSurface.getHeight());
	        background.draw(firstCanvas);
	        surfaceHolder.unlockCanvasAndPost(firstCanvas);
		}
		
		int passCount = 0;
		Canvas canvas = null;
		Bitmap frame = null;
		long renderTime = 0L;
		long encodeTime = 0L;
		// The loop runs until stopDrawing sets stopped; the extra check after the pause wait lets
		// a stop that arrives during the wait exit before anything is drawn.
		while (!stopped)
		{
			//1 check if pause
			if ((!drawing))
			{
				try{
					waitIfPaused();
				}catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			
			if (stopped)
				return;
			
			
			try
			{
				if (surfaceHolder != null)
				{
					// On the first pass, before sizes are computed, the old image rect is copied,
					// so a later partial lock can clear the union of the old and new areas.
					if(!activity.sizeComputed){
						 dirtyRect = new Rect(surfaceRect.left, surfaceRect.top, surfaceRect.right, surfaceRect.bottom);
						activity.computeSize();
						activity.sizeComputed = true;
					}
					int width = activity.previewSurface.getWidth();
					int height = activity.previewSurface.getHeight();
					activity.computeImageRect(surfaceRect, width, height);
					passCount++;
					// the first five frames repaint the whole surface
					if(passCount <= 5)
					{
						canvas = surfaceHolder.lockCanvas();
						 background.setBounds(0, 0, activity.previewSurface.getWidth(), activity.previewSurface.getHeight());
					        background.draw(canvas);
					}
					else if(dirtyRect != null)
					{
						dirtyRect = unionRect(dirtyRect, surfaceRect);
						canvas = surfaceHolder.lockCanvas(dirtyRect);
						 background.setBounds(0, 0, activity.previewSurface.getWidth(), activity.previewSurface.getHeight());
					        background.draw(canvas);
						dirtyRect = null;
					}
					else
					{
						canvas = surfaceHolder.lockCanvas(surfaceRect);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// A failed lock clears drawing, so the next pass checks for a pause before trying
				// again.
				drawing = false;
				continue;
			}
			
			//2 render the next frame onto the surfaceView
			try
			{
				
				int pictureCount = GifNameCache.getInstance().size();
				
				// Nothing is drawn while the cache is empty or the layout has no size yet; both
				// times are zeroed so the wait below uses the full delay.
				if(pictureCount > 0 && activity.previewLayout.getWidth() != 0 &&
						activity.previewLayout.getHeight() != 0)
				{
					renderTime = System.currentTimeMillis();
					// previewIndex walks through the frames and wraps with the modulo below, e.g. 5
					// frames give 0..4 and then 0 again.
					String name = GifNameCache.getInstance().nameAt((IntentKeys.reversed ? (pictureCount - 1 - activity.previewIndex) : activity.previewIndex));
					frame = activity.loadFrameBitmap(name);
					activity.previewIndex = ((1 + activity.previewIndex) % pictureCount);
					// stopped is checked again so a stop that arrives during loading skips the
					// draw.
					if (frame != null && !frame.isRecycled() && canvas != null && !stopped){
						int imageW = frame.getWidth();
						int imageH = frame.getHeight();
						bitmapRect.set(0, 0, imageW, imageH);
						// A zero left or top edge is treated as a not yet computed rect, and only
						// the background is painted.
						if(canvas != null &&  surfaceRect.left!=0 && surfaceRect.top !=0)
						{
							canvas.save();
							canvas.setDrawFilter(activity.drawFilter);
							canvas.drawBitmap(frame, bitmapRect, surfaceRect, null);
							canvas.restore();
						}
						else
						{
							background.setBounds(0, 0, activity.previewSurface.getWidth(), activity.previewSurface.getHeight());
							background.draw(canvas);
						}
						activity.recycleBitmap(frame);
						encodeTime = System.currentTimeMillis();
					}else{
						if (frame == null) {
							// unreadable frame: drop it from the cache and go on with the next one
							GifNameCache.getInstance().removeName(name);
						} else {
							// a good frame with no surface left to draw on is only freed
							activity.recycleBitmap(frame);
						}
						// The canvas is unlocked here because continue skips the unlock below and
						// the frame wait, so the next frame is tried at once.
						if (canvas != null)
							surfaceHolder.unlockCanvasAndPost(canvas);
						canvas = null;
						continue;
					}
				}
				else
				{
					encodeTime = 0L;
					renderTime = 0L;
				}
				
				surfaceHolder.unlockCanvasAndPost(canvas);
				// The time spent rendering is taken off the frame delay, e.g. a delayTime of 100
				// with 30 ms spent gives a 70 ms wait; a pass slower than delayTime waits 1 ms.
				long timeGap = encodeTime - renderTime;
				if(timeGap > IntentKeys.delayTime){
					waitForFrame(1);
				}
				else{	
					waitForFrame(IntentKeys.delayTime - timeGap);
				}
				canvas = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// drawing stays false, so every pass begins with the pause check.
			drawing = false;
		}
	}
}
