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

	public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3)
	{
	}

	/**
	 * Paints the background at once, then asks the handler (message 4) to start a DrawThread 100
	 * ms later with this holder.
	 */
	public void surfaceCreated(SurfaceHolder paramSurfaceHolder)
	{
		if(paramSurfaceHolder.getSurface().isValid())
		{
			Canvas localCanvas = paramSurfaceHolder.lockCanvas();
            localCanvas.drawColor(this.background);
            paramSurfaceHolder.unlockCanvasAndPost(localCanvas);
            
            Message localMessage = new Message();
            localMessage.what = 4;
            localMessage.obj = paramSurfaceHolder;
            this.activity.handler.sendMessageDelayed(localMessage, 100);
		}
	}

	/**
	 * Stops drawing before the worker reference is cleared; a surface destroyed before message 4
	 * is handled has no worker yet, and its pending message 4 is dropped.
	 */
	public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder)
	{
		this.activity.handler.removeMessages(4);
		if (this.activity.encodeWorker != null)
			this.activity.encodeWorker.stopDrawing();
		this.activity.refreshPreview();
		this.activity.encodeWorker = null;
	}
}
