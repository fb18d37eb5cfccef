/*
 * Calls captureAndSave repeatedly while looping is true, sleeping for whatever is left of
 * loopIntervalMs after each capture, so a 150 ms capture is followed by 50 ms of sleep at the
 * default. It stops after an iteration once looping is cleared or previewThreadId no longer
 * matches its own id.
 */
package wshz.zenvetia.camera;

class PreviewLoopThread extends Thread {
	
	final CameraCapture capture;
	
	private long frameEnd;
	
	private long threadId;
	
	private long frameStart;
	
	private long sleepTime;

	PreviewLoopThread(CameraCapture capture) {
		super();
		this.capture = capture;
	}

	@Override
	public void run() {
		capture.previewThreadId = getId();
		threadId = getId();
		while (capture.looping) {
			frameStart = System.currentTimeMillis();
			capture.captureAndSave();
			
			frameEnd = System.currentTimeMillis();
			sleepTime = capture.loopIntervalMs - (frameEnd - frameStart); 
			if (sleepTime > 0) {
				try {
					sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (capture.previewThreadId != threadId) break;
		}
	}

}
