/*
 * Receives a NinePatchSeekBar's tracking start and stop and its progress changes.
 */
package zenvetia.widget;

public interface NinePatchSeekListener {
	public void onTrackingStarted(NinePatchSeekBar slider);

	public void onProgressChanged(NinePatchSeekBar slider, int progress, boolean fromUser);

	public void onTrackingStopped(NinePatchSeekBar slider);
}
