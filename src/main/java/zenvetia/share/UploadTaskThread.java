/*
 * Adds one share task to the manager's task manager on its own thread once started, then ends.
 */
package zenvetia.share;

import wshz.zenvetia.beans.ShareTask;

/**
 * 添加分享任务线程
 */
class UploadTaskThread extends Thread {

	final UploadManager manager;
	
	private final ShareTask task;
	
	UploadTaskThread(UploadManager manager, ShareTask task) {
		super();
		this.manager = manager;
		this.task = task;
	}

	/**
	 * 线程运行
	 */
	@Override
	public void run() {
		manager.taskManager.addTask(task);
	}
}
