/*
 * Receives a capture's result code and the pending count that includes it.
 */
package wshz.zenvetia.camera;

public interface CaptureListener {

	public void onCapture(int result, int totalGif, CameraCapture camera);

}
