package wshz.zenvetia.settings;

/** A worker over the indices start..end that stops at the next index once cancelled. */
public class RangeTask extends Thread {
	protected int start;
	protected int end;
	protected volatile boolean stopped;

	public RangeTask(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public void cancel() {
		// Only sets the flag. The subclass must check stopped at each index.
		stopped = true;
	}
}
