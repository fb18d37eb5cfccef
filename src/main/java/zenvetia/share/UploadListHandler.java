/*
 * Handles message 1 by starting a thumbnail loader for the list's visible range. While the list's
 * width is still zero, the message is resent every 100 ms until the list has a width.
 */
package zenvetia.share;

import android.os.Handler;
import android.os.Message;

/**
 * 分享管理消息处理Handler
 */
class UploadListHandler extends Handler{
	final UploadManager manager;
	
	UploadListHandler(UploadManager manager){
		this.manager = manager;
	}

	/**
	 * 消息处理
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (manager.listView.getWidth() != 0) {
				// 获取首个显示缩略图项编号
				int first = manager.listView.getFirstVisiblePosition();
				// 获取最后显示缩略图项编号
				int last = manager.listView.getLastVisiblePosition();
				// 更新缩略图
				new ThumbnailLoaderThread(manager, first, last).start();
			} else {
				sendEmptyMessageDelayed(1, 100);
			}
			break;
		}
		super.handleMessage(msg);
	}
	
}
