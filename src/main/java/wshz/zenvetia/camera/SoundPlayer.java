/*
 * Wraps one MediaPlayer for a sound given by resource id or path. A load call releases any current
 * player and creates a new one, play starts it, and completion or error releases it again. After a
 * sound ends, play does nothing until the next load call.
 */
package wshz.zenvetia.camera;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class SoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	protected Context context    = null;
	protected MediaPlayer player = null;
	
	protected String source = null;
	protected int resourceId = 0;
	
	public SoundPlayer(Context context) {
		this.context = context;
	}
	
	public void release() {
		resourceId = 0;
		source     = null;
		if (player != null) {
			player.release();
			player = null;
		}
	}
	
	public void loadResource(final int resId) {
		release();
		if (resourceId != resId) {
			player = MediaPlayer.create(context, resId);
			// create gives null for a sound that cannot be loaded; then nothing plays.
			if (player == null) return;
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			resourceId = resId;
		}
	}
	
	public void loadFile(final String path) {
		release();
		if (source == null || !source.equals(path)) {
			Uri uri = Uri.parse(path);
			player = MediaPlayer.create(context, uri);
			if (player == null) return;
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			source = path;
		}
	}
	
	public void play() {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.stop();
				}
				// create returns an already prepared player, so prepare throws there and is
				// caught. After stop, prepare runs again so start can proceed.
				player.prepare();
			} catch (Exception e) {
				
			}
			try {
				player.start();
			} catch (Exception e) {
				
			}
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		release();
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		release();
		return false;
	}

}
