package wshz.zenvetia.share.platform;

import java.util.ArrayList;

import wshz.zenvetia.beans.ShareTask;

/**
 * Listeners get a fresh copy of the list each time and run on the upload thread, not the UI
 * thread.
 */
public interface TaskListener {
	/** Called from the upload thread after each change of a task's state. */
	void onTasksChanged(ArrayList<ShareTask> taskList);
}
