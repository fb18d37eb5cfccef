package wshz.zenvetia.beans;

import java.io.Serializable;

/** One GIF to upload to one network. States: -1 failed, 0 uploading, 1 done, 2 waiting. */
public class ShareTask implements Serializable {
	private static final long serialVersionUID = 1L;
	private static long lastId;

	private final long taskId;
	private final String srcFilePath;
	private final String snsName;
	private final String text;
	/**
	 * volatile, so a state set by one thread is seen by the others.
	 */
	public volatile int taskState = 2;

	public ShareTask(String srcFilePath, String snsName, String text) {
		this.taskId = newId();
		this.srcFilePath = srcFilePath;
		this.snsName = snsName;
		this.text = text;
	}

	/** Unique among the tasks of this process, even when made in the same millisecond. */
	private static synchronized long newId() {
		// E.g. two tasks made in millisecond 1000 get 1000 and 1001; a clock set back still gives
		// larger ids.
		lastId = Math.max(lastId + 1, System.currentTimeMillis());
		return lastId;
	}

	public long getTaskId() {
		return taskId;
	}

	public String getSrcFilePath() {
		return srcFilePath;
	}

	public String getSnsName() {
		return snsName;
	}

	public String getText() {
		return text;
	}
}
