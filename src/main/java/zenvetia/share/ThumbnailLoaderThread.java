/*
 * Loads thumbnails on a background thread for list positions first to last inclusive, skipping any
 * path already in the manager's cache.
 */
package zenvetia.share;

import android.graphics.Bitmap;

import wshz.zenvetia.beans.ShareTask;

/**
 * 缩略图加载线程
 */
class ThumbnailLoaderThread extends Thread {
	
	final UploadManager manager;
	
	private int firstPosition = 0;
	private int lastPosition = 0;
	
	public ThumbnailLoaderThread(UploadManager manager, int first, int last) {
		super();
		this.manager = manager;
		firstPosition = first;
		lastPosition = last;
	}

	/**
	 * 缩略图生成,存入缓冲区后触发刷新界面进程
	 */
	@Override
	public void run () {
		for (int i = firstPosition; i <= lastPosition; i++) {
			ShareTask item = manager.taskManager.getTask(i);
			if (!manager.thumbnailCache.containsKey(item.getSrcFilePath())) {
				Bitmap bitmap = manager.loadThumbnail(item.getSrcFilePath());
				manager.thumbnailCache.put(item.getSrcFilePath(), bitmap);
				// Each newly cached bitmap posts one refresh to the manager's handler. With first
				// 3, last 7 and nothing cached, that is five adapter refreshes.
				manager.handler.post(new ThumbnailRefreshRunnable(this));
			}
		}
	}	
}
