/*
 * Delivers capture results on its looper's thread: message 0 calls the capture listener with the
 * result code and capture count, and any other code is only logged.
 */
package wshz.zenvetia.camera;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class CaptureHandler extends Handler {

	final CameraCapture capture;

	CaptureHandler(CameraCapture capture) {
		super();
		this.capture = capture;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (capture.captureListener != null) {
				capture.captureListener.onCapture(msg.arg1, msg.arg2, capture);
			}
			break;
		default:
			Log.v("CameraCapture", "Unhandled message: " + msg.what);
			break;
		}
	}

}
