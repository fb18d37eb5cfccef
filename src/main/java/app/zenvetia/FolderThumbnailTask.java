/*
 * Decodes folder cover thumbnails for folder indexes start to end-1, clipped to the folder list
 * size. Each bitmap is cached, and message 2010 is posted to the activity handler after every
 * folder so the list can redraw. Work stops early when the list view is gone or hidden, the folder
 * list is empty, or the task is stopped.
 */
package app.zenvetia;

import android.graphics.Bitmap;
import android.view.View;

import wshz.zenvetia.beans.PicFolderInfo;
import wshz.zenvetia.settings.BitmapUtils;
import wshz.zenvetia.settings.RangeTask;

class FolderThumbnailTask extends RangeTask{

	final PictureChooseActivity activity;

	public FolderThumbnailTask(PictureChooseActivity activity, int start, int end) {
		super(start, end);
		this.activity = activity;
	}
	
	private boolean isStop(){
		return (null == activity.folderListView || activity.folderListView.getVisibility() != View.VISIBLE
				|| activity.folders.isEmpty() || this.stopped) ;
	}
	public void run(){
		int l = Math.min(end, activity.folders.size());
		// isStop is checked before every folder, so hiding the list halts decoding after the
		// current item.
		for(int i=start;i<l && !isStop();i++){
			String path = ((PicFolderInfo) activity.folders.get(i)).getLogoSourcePath();
			Bitmap bm = activity.getCachedBitmap(path);
			if(bm == null){
				bm = BitmapUtils.decodeFile(path,activity.smallThumbSize,activity.largeThumbSize);
				if(bm != null)activity.cacheBitmap(path, bm);
			}
			activity.handler.sendEmptyMessage(2010);
		}
	}
}
