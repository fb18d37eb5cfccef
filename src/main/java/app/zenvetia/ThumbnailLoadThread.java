/*
 * Background thread that decodes thumbnails for the activity's allPaths inside a movable index
 * window, rangeStart inclusive to rangeEnd exclusive. Each bitmap is cached, and message 2011 is
 * posted with a 50 ms delay, at most once while one is pending. setRange moves the window and
 * wakes the thread, pause makes the loop wait, and cancel ends it. Once the window is passed,
 * skipLoadedIndex picks the next index, and the thread waits whenever that index is not below
 * rangeEnd.
 */
package app.zenvetia;

import android.graphics.Bitmap;

import wshz.zenvetia.settings.BitmapUtils;

class ThumbnailLoadThread extends Thread{
	
	private int currentIndex;
	private int rangeStart;
	private int rangeEnd;
	private boolean stopped = false;
	private boolean waiting = false;
	
	final PictureChooseActivity activity;
	
	ThumbnailLoadThread(PictureChooseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only sets the flag, so the loop finishes its current item and waits at its next check.
	 */
	public void pause(){
		synchronized (this) {
			if(!this.waiting) waiting = true;
		}
	}
	
	public void setRange(int start,int end){
		this.currentIndex = start;
		this.rangeStart = start;
		// end is inclusive and is stored as exclusive: setRange(10, 19) covers 10 items with
		// rangeEnd 20. When start is greater than end, the window is empty and the thread is not
		// woken.
		this.rangeEnd = end + 1;
		if(this.rangeStart < this.rangeEnd) this.wakeUp();
	}
	
	public void wakeUp(){
		synchronized (this) {
			if(waiting) waiting = false;
			this.notifyAll();
		}
	}
	
	public void cancel(){
		// wakeUp is needed so a waiting thread sees stopped and leaves the loop.
		stopped = true;
		wakeUp();
	}
	
	public void run(){
		while(!stopped){
			if(currentIndex>=rangeEnd){
				currentIndex = activity.skipLoadedIndex(rangeStart, rangeEnd);
			}
			// The test and the wait are one step, so a wakeUp between them is not lost.
			synchronized (this) {
				if(waiting || currentIndex >= rangeEnd){
					waiting = true;
					try {
						this.wait();
					} catch (InterruptedException e) {
						// interrupted while waiting: keep looping
					}
				}
			}
			if(stopped)break;
			// An index past the end of allPaths decodes nothing but is still counted.
			if(currentIndex<activity.allPaths.size()){
				String path = activity.allPaths.get(currentIndex);
				Bitmap bm = activity.getCachedBitmap(path);
				if(bm == null){
					bm = BitmapUtils.decodeFile(path,activity.smallThumbSize,activity.largeThumbSize);		
					activity.cacheBitmap(path, bm);
				}
				// Skipping the post while one is pending merges many decodes into one redraw.
				if(!activity.handler.hasMessages(2011)){
					activity.handler.sendEmptyMessageDelayed(2011,50);
				}
			}
			currentIndex ++ ;
		}
	}
};
