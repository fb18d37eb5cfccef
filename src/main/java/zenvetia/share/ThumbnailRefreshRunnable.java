/*
 * Runs on the manager's handler and tells the upload list adapter to redraw, so newly cached
 * thumbnails appear.
 */
package zenvetia.share;

/**
 * 缩略图生成后界面刷新进程
 */
class ThumbnailRefreshRunnable implements Runnable {

	final ThumbnailLoaderThread loader;
	
	ThumbnailRefreshRunnable(ThumbnailLoaderThread loader){
		this.loader = loader;
	}
	
	/**
	 * 通知adapter刷新
	 */
	@Override
	public void run() {
		loader.manager.adapter.notifyDataSetChanged();
	}
}
