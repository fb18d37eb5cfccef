/*
 * Loads and lays out a gif in GifShowActivity over two handler messages. Message 1 stops and
 * resets the existing GifDrawView or creates one, sets currentPath as its source and posts message
 * 2 after 100 ms. Message 2 reposts itself every 100 ms until the container and the gif both have
 * a size, then fits the view into the container, zoomed at most 2x. Any other code is only logged.
 */
package app.zenvetia;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

import wshz.GifHelper.DecodeMode;
import wshz.GifHelper.GifDrawView;

class ShowHandler extends Handler
{
	//step by step, we show a gif by handler message
	ShowHandler(GifShowActivity activity){
		this.activity = activity;
	}
	
	final GifShowActivity activity;
	
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		//1 open File Path & Pre-View
		case 1:
		{
			if(activity.gifDrawView != null){
				activity.gifDrawView.stopDecoding();
				activity.gifDrawView.reset();
			}
			else{
				activity.gifDrawView = new GifDrawView(activity);
				activity.gifDrawView.setOnClickListener(activity);
				activity.gifDrawView.setAlphaValue(255);
				activity.gifView.addView(activity.gifDrawView);
				// The draw size starts at 1x1; message 2 sets the real one.
				activity.gifDrawView.setDrawSize(1, 1);
				activity.gifDrawView.setDecodeMode(DecodeMode.SYNC_DECODER);
			}
			activity.gifDrawView.setGifPath(activity.currentPath);
			sendEmptyMessageDelayed(2, 100L);
			break;
		}
		//2 re-Size & scale
		case 2:
		{
			// Ten pixels are kept free on each axis.
			int measureWidth = activity.gifView.getWidth() - 10;
			int measureHeight = activity.gifView.getHeight() - 10;

			if ((measureWidth <= 0) || (measureHeight <= 0) || activity.gifDrawView == null)
			{
				sendEmptyMessageDelayed(2, 100L);
				break;
			}
			
			int gifW = activity.gifDrawView.getGifWidth();
			int gifH = activity.gifDrawView.getGifHeight();
			// A zero gif width or height keeps the retry going.
			if (gifW * gifH == 0)
			{
				sendEmptyMessageDelayed(2, 100L);
				break;
			}
			
			//2.1 fit the gif into the container, zooming at most 2x
			float scale = 1.0F * measureWidth / gifW;
			float heightScale = measureHeight *1.0F/ gifH;
			// E.g. a 500x400 space and a 200x100 gif give scales 2.5 and 4; the smaller one, 2.5,
			// is capped to 2, giving 400x200.
			activity.zoom = (scale < heightScale ? scale : heightScale);
			activity.zoom = (activity.zoom < 2.F ? activity.zoom : 2.0F);

			//2.2  re-Size of GifDrawView by paramsSet
			int paramsW = (int)(gifW * activity.zoom);
			int paramsH = (int)(gifH * activity.zoom);
			activity.gifDrawView.setDrawSize(paramsW, paramsH);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)activity.gifDrawView.getLayoutParams();
			// Without layout params only the draw size changes.
			if (params != null)
			{
				params.width = paramsW;
				params.height = paramsH;
				activity.gifDrawView.setLayoutParams(params);
				activity.gifDrawView.invalidate();
			}
			break;
		}
		
		default:
			Log.v("GifPlaybackActivity", (new StringBuilder(
					"Unhandled message: ")).append(msg.what).toString());
			break;
		}
	}
}
