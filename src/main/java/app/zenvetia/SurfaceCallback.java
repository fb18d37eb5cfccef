package app.zenvetia;

import android.graphics.Canvas;
import android.os.Message;
import android.view.SurfaceHolder;

/**
 * surface view handling
 */
class SurfaceCallback implements SurfaceHolder.Callback
{
	final GifMakeActivity activity;

	SurfaceCallback(GifMakeActivity activity)
	{
		this.activity = activity;
		// Colour is read once, here, and painted whenever the surface is created.
		background = activity.getResources().getColor(R.color.make_background);
	}

	private int background;

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	/**
	 * Paints the background at once, then asks the handler (message 4) to start a DrawThread 100
	 * ms later with this holder.
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{
		if(holder.getSurface().isValid())
		{
			Canvas canvas = holder.lockCanvas();
            canvas.drawColor(this.background);
            holder.unlockCanvasAndPost(canvas);
            
            Message message = new Message();
            message.what = 4;
            message.obj = holder;
            this.activity.handler.sendMessageDelayed(message, 100);
		}
	}

	/**
	 * Stops drawing before the worker reference is cleared; a surface destroyed before message 4
	 * is handled has no worker yet, and its pending message 4 is dropped.
	 */
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		this.activity.handler.removeMessages(4);
		if (this.activity.drawThread != null)
			this.activity.drawThread.stopDrawing();
		this.activity.refreshPreview();
		this.activity.drawThread = null;
	}
}
