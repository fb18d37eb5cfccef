package wshz.zenvetia.share.platform;

import wshz.zenvetia.beans.ShareTask;

/** Uploads the waiting tasks one at a time, in order, and waits when there are none. */
public class TaskThread extends Thread {
	private final ShareTaskManager manager;
	private final TaskListener listener;

	public TaskThread(ShareTaskManager manager, TaskListener listener) {
		this.manager = manager;
		this.listener = listener;
		// Cleared here so a thread made after stop() does not get null from nextTask at once.
		manager.stopped = false;
	}

	@Override
	public void run() {
		try {
			ShareTask task;
			while ((task = manager.nextTask()) != null) {
				// Uploading state lets the list show it and keeps it through clearTasks; if the
				// process dies now it is loaded as failed.
				manager.setState(task, 0);
				listener.onTasksChanged(manager.snapshot());
				// The upload runs outside the manager's lock, so adding tasks and reading the list
				// do not wait for it.
				boolean done = SharePlatform.forName(manager.context, task.getSnsName()).upload(task);
				manager.setState(task, done ? 1 : -1);
				listener.onTasksChanged(manager.snapshot());
			}
		} catch (InterruptedException e) {
			// stopped by the service
		}
	}
}
