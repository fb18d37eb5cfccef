/*
 * Writes the cached frames into a new gif file off the UI thread. Frames are read by name from
 * GifNameCache, in order or reversed, and passed to GifEncoder; after each one the percent done
 * goes to activity.saveCount and message 1 is posted. A run that reaches every frame with at least
 * one encoded stores the file in the gif database with the first decoded frame as thumbnail, calls
 * onGifSaved and later posts message 2. Otherwise the file is deleted and fileIndex is restored.
 * Setting cancelled stops the loop before the next frame.
 */
package app.zenvetia;

import android.graphics.Bitmap;

import java.io.File;

import wshz.GifHelper.GifEncoder;
import wshz.zenvetia.settings.DatabasePathHelper;
import wshz.zenvetia.settings.GifDbHelper;
import wshz.zenvetia.settings.GifNameCache;
import wshz.zenvetia.settings.IntentKeys;

/**
 * encode thread, encode a gif frame by frame
 *
 */
class EncodeThread extends Thread
{
	final GifMakeActivity activity;
	public volatile boolean cancelled;
	/**
	 * encoding is true for the whole save; DrawThread blocks in waitIfPaused while it is set.
	 */
	public volatile boolean encoding;
	
	EncodeThread(GifMakeActivity activity){
		this.activity = activity;
		cancelled = false;
		encoding = false;
	}

	public void run()
	{
		int pictureCount = GifNameCache.getInstance().size();
		Bitmap thumbnail = null;
		Bitmap frame = null;
		if(pictureCount > 0)
		{
			encoding = true;
			if(!activity.sizeComputed){
				activity.computeSize();
				activity.sizeComputed = true;
			}
			String savePath = activity.nextGifPath();
			GifEncoder encoder = GifEncoder.getInstance();
			encoder.setSize(activity.imageWidth, activity.imageHeight);
			encoder.setRepeat(0);
			encoder.setDelay(IntentKeys.delayTime);
			encoder.setQuality(3);
			encoder.start(savePath);
			
			int appendCount = 0;
			int frameIdx = 0;
			// the first decoded frame is kept as thumbnail, the others are recycled after encoding
			for (frameIdx = 0; !cancelled && frameIdx < pictureCount; frameIdx++)
			{
				int picIdx = (IntentKeys.reversed ? (pictureCount - 1 - frameIdx) : frameIdx);
				String name = GifNameCache.getInstance().nameAt(picIdx);
				frame = activity.loadFrameBitmap(name);
				if(frame != null){
					encoder.addFrame(frame);
					if(thumbnail != null){
						activity.recycleBitmap(frame);
						frame = thumbnail;
					}
					appendCount++;
				}else{
					frame = thumbnail;
				}
				// E.g. index 1 of 8 frames gives (2 * 100) / 8 = 25.
				activity.saveCount = ((1 + frameIdx) * 100 / pictureCount);
				activity.handler.sendEmptyMessage(1);
				thumbnail = frame;
			}
			
			encoder.finish();
			encoder.release();
			// frameIdx equals pictureCount unless cancelled stopped the loop before the last
			// frame.
			if(frameIdx == pictureCount && appendCount > 0)
			{
				IntentKeys.lastFileIndex = activity.fileIndex;
				// Only the text after the last '/' is stored as the name.
				String fileName = savePath.substring(1 + savePath.lastIndexOf('/'));
				GifDbHelper dbHelper = new GifDbHelper(activity);
				dbHelper.addGif(fileName, System.currentTimeMillis(), thumbnail);
				dbHelper.close();
				activity.onGifSaved(savePath);
			}
			else
			{
				File file = new File(savePath);
				if (file.exists())
					file.delete();
				activity.fileIndex = IntentKeys.lastFileIndex;
			}
			// The thumbnail is recycled after addGif has used it, on both paths.
			activity.recycleBitmap(thumbnail);
			encoding = false;
			activity.refreshPreview();
			
			if(frameIdx == pictureCount && appendCount > 0){
				DatabasePathHelper.refresh(activity, savePath);
				activity.handler.sendEmptyMessageDelayed(2, 100);
			}
		}
	}
}
