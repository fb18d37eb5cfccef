/*
 * Receives a camera error code and the CameraWrapper that reported it.
 */
package wshz.zenvetia.camera;

public interface ErrorListener {

	public void onError(int error, CameraWrapper camera);

}
