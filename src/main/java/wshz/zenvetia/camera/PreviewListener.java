/*
 * Receives each raw preview frame's bytes and the CameraWrapper that delivered it.
 */
package wshz.zenvetia.camera;

public interface PreviewListener {

	public void onPreviewFrame(byte[] data, CameraWrapper camera);

}
