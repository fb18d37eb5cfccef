package wshz.zenvetia.settings;

/**
 * A worker that can be paused and woken up again between steps, and shut down for good. Its
 * subclass does the work in run() and calls waitIfPaused() where it may stop for a while.
 */
public class PausableThread extends Thread {
	public volatile boolean stopped;
	public volatile boolean paused;
	/** The subclass's progress counter. */
	public int index;

	public void pause() {
		// Only sets the flag. The worker stops at its next waitIfPaused.
		paused = true;
	}

	/** Resumes a paused worker (Thread's own resume() is final and unsupported). */
	public synchronized void wakeUp() {
		paused = false;
		notifyAll();
	}

	public synchronized void shutdown() {
		stopped = true;
		// paused is cleared too, so a waiting worker wakes and sees stopped.
		paused = false;
		notifyAll();
	}

	/** Blocks while paused; returns at once when shut down. */
	public synchronized void waitIfPaused() {
		while (paused && !stopped) {
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupt also ends the wait, even while still paused, and the interrupt flag
				// is cleared. The caller should check stopped afterwards.
				return;
			}
		}
	}
}
