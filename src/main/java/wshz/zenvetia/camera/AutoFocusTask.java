/*
 * Runs on its own thread to register CameraCapture as the autofocus listener, which starts a focus
 * pass on the device, and sets autoFocusing around that call.
 */
package wshz.zenvetia.camera;

class AutoFocusTask implements Runnable {

	final CameraCapture capture;

	AutoFocusTask(CameraCapture capture) {
		super();
		this.capture = capture;
	}

	@Override
	public void run() {
		System.out.println(Thread.currentThread().getId());
		if (capture.camera != null) {
			try {
				capture.autoFocusing = true;
				capture.camera.setAutoFocusListener(capture);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		capture.autoFocusing = false;
	}

}
