/*
 * Holds one camera's facing, 1 front and 0 back, and orientation in degrees.
 */
package wshz.zenvetia.camera;

public class CameraInfo {
	public int facing;
	public int orientation;
}
