/*
 * Decodes thumbnails for a range of selectedPaths ahead of the background loader, which is paused
 * for the duration and woken at the end. The bounds are adjusted first. Then each path is taken
 * from the cache or decoded, and message 2016 is posted per item, stopping early if the task is
 * stopped.
 */
package app.zenvetia;

import android.graphics.Bitmap;

import wshz.zenvetia.settings.BitmapUtils;
import wshz.zenvetia.settings.RangeTask;

class ThumbnailRangeTask extends RangeTask {

	
	final PictureChooseActivity activity;
	
	
	public ThumbnailRangeTask(PictureChooseActivity activity, int start, int end) {
		super(start, end);
		this.activity = activity;
	}


	public void run(){
		// hold the background loader while the selected range is decoded
		if(null != activity.thumbnailLoader) activity.thumbnailLoader.pause();
		// Example with 20 paths and start equal to end at 18: end becomes 24, start is pulled back
		// to 14 because 18 > 15, and end is clipped to 19, so items 14 to 19 load. An empty range
		// otherwise widens to seven items.
		if(this.start == this.end) this.end = this.start + 6 ;
		if(this.start>activity.selectedPaths.size()-5) this.start = activity.selectedPaths.size()-6;
		if(this.start<0) this.start = 0;
		if(this.end>=activity.selectedPaths.size()) 
			this.end = activity.selectedPaths.size()-1;
		for(int i=this.start;i<=this.end;i++){
			if(i<activity.selectedPaths.size() && !this.stopped){
				String path = activity.selectedPaths.get(i);
				Bitmap bm = activity.getCachedBitmap(path);
				if(bm == null){
					bm = BitmapUtils.decodeFile(path,activity.smallThumbSize,activity.largeThumbSize);
					activity.cacheBitmap(path, bm);
				}
				activity.handler.sendEmptyMessage(2016);
			}else break;
		}
		if(null != activity.thumbnailLoader) activity.thumbnailLoader.wakeUp();
	}
	
	
	
}
