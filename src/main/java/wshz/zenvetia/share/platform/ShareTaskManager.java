package wshz.zenvetia.share.platform;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import wshz.zenvetia.beans.ShareTask;
import zenvetia.share.ShareTaskService;

/**
 * The upload queue: one list of tasks for the whole process, kept in a file so it outlives the
 * process. A task that was uploading when the process died is loaded as failed.
 */
public class ShareTaskManager {
	/**
	 * One manager per application context; getInstance replaces it when that context changes.
	 */
	private static ShareTaskManager instance;

	final Context context;
	private final File file;
	private final ArrayList<ShareTask> tasks;
	volatile boolean stopped;

	@SuppressWarnings("unchecked")
	private ShareTaskManager(Context context) {
		this.context = context;
		this.file = new File(context.getFilesDir(), "share_tasks");
		ArrayList<ShareTask> saved = new ArrayList<ShareTask>();
		try {
			// A missing or unreadable file leaves the queue empty.
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			saved = (ArrayList<ShareTask>) in.readObject();
			in.close();
		} catch (Exception e) {
			// no saved queue yet
		}
		for (ShareTask task : saved) {
			// States: 2 waiting, 0 uploading, 1 done, -1 failed. A task still at 0 would never be
			// picked by nextTask nor removed by clearTasks, so it is marked failed.
			if (task.taskState == 0) {
				task.taskState = -1;
			}
		}
		tasks = saved;
	}

	public static synchronized ShareTaskManager getInstance(Context context) {
		// A different application context gets a new manager that reads the file again.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ShareTaskManager(context.getApplicationContext());
		}
		return instance;
	}

	private void save() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(tasks);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Queues a new task, or a retried one again, and makes sure the upload service runs. */
	public synchronized void addTask(ShareTask task) {
		// A retried task is already in the list, so it keeps its place and is only set back to
		// waiting.
		if (!tasks.contains(task)) {
			tasks.add(task);
		}
		task.taskState = 2;
		save();
		// Wakes an upload thread blocked in nextTask.
		notifyAll();
		if (!ShareTaskService.running) {
			context.startService(new Intent(context, ShareTaskService.class));
		}
	}

	/** The next waiting task, in order; waits while there is none; null once stopped. */
	synchronized ShareTask nextTask() throws InterruptedException {
		while (!stopped) {
			for (ShareTask task : tasks) {
				if (task.taskState == 2) {
					return task;
				}
			}
			// Woken by addTask or stop; the loop then looks again.
			wait();
		}
		return null;
	}

	synchronized void setState(ShareTask task, int state) {
		task.taskState = state;
		save();
	}

	synchronized ArrayList<ShareTask> snapshot() {
		// A copy, so listeners can read it without holding this lock.
		return new ArrayList<ShareTask>(tasks);
	}

	public synchronized void stop() {
		stopped = true;
		notifyAll();
	}

	/** Drops the tasks whose file or network is gone and gives how many are left. */
	public synchronized int cleanAndCount() {
		for (Iterator<ShareTask> it = tasks.iterator(); it.hasNext();) {
			ShareTask task = it.next();
			// Also drops tasks whose network key is not among ShareConstants.names.
			if (!new File(task.getSrcFilePath()).exists()
					|| !Arrays.asList(ShareConstants.names).contains(task.getSnsName())) {
				it.remove();
			}
		}
		save();
		return tasks.size();
	}

	/** Removes every task that is not uploading. */
	public synchronized void clearTasks() {
		for (Iterator<ShareTask> it = tasks.iterator(); it.hasNext();) {
			// The uploading task stays, since the upload thread still holds it and will set its
			// state.
			if (it.next().taskState != 0) {
				it.remove();
			}
		}
		save();
	}

	public synchronized ShareTask getTask(int position) {
		return tasks.get(position);
	}

	public synchronized int getTaskCount() {
		return tasks.size();
	}

	public synchronized void removeTask(int position) {
		tasks.remove(position);
		save();
	}

	public synchronized int indexOfTask(ShareTask task) {
		return tasks.indexOf(task);
	}
}
