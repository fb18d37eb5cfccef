/*
 * Lets a CaptureButn ask whether capture may start and report each stop.
 */
package zenvetia.widget;

public interface CaptureListener {
	public boolean canStart();
	public void onCaptureStopped();
}
