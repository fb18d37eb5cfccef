/*
 * Mutable holder for a picture list and GIF playback values; it starts with no title, no looping,
 * index and loop count 0, rate 1 and the shared default delay.
 */
package app.zenvetia;

import java.util.ArrayList;

import wshz.zenvetia.settings.IntentKeys;

class GifConfig {

	public GifConfig() {
		super();
		this.title = null;
		this.defaultDelay = IntentKeys.defaultDelay;
		this.looping = false;
		this.frameIndex = 0;
		this.frameRate = 1;
		this.loopCount = 0;
		pictures = new ArrayList();
	}

	public ArrayList pictures;
	public String title;
	public int defaultDelay;
	public boolean looping;
	public int frameIndex;
	public int frameRate;
	public int loopCount;
}
