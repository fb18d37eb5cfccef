/*
 * Receives an autofocus result together with the CameraWrapper that produced it.
 */
package wshz.zenvetia.camera;

public interface AutoFocusListener {

	public void onAutoFocus(boolean success, CameraWrapper camera);

}
