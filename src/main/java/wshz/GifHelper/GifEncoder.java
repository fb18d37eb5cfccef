package wshz.GifHelper;

import android.graphics.Bitmap;

import com.squareup.gifencoder.DisposalMethod;
import com.squareup.gifencoder.FloydSteinbergDitherer;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.NearestColorDitherer;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes an animated GIF file frame by frame: set the size, loop count, delay and quality, start a
 * file, add the frames, finish. Colours are reduced to a table of 256 per frame.
 */
public class GifEncoder {
	private static GifEncoder instance;

	private int width;
	private int height;
	private int repeat;
	private int delayMs;
	/**
	 * 10 is the largest value that still dithers.
	 */
	private int quality = 10;
	private OutputStream out;
	private com.squareup.gifencoder.GifEncoder encoder;

	public static synchronized GifEncoder getInstance() {
		if (instance == null) {
			instance = new GifEncoder();
		}
		return instance;
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	/** 0 loops for ever. */
	public void setRepeat(int n) {
		repeat = n;
	}

	public void setDelay(int ms) {
		delayMs = ms;
	}

	/** 1 is the best colour reduction and 30 the fastest; above 10 the colours are not dithered. */
	public void setQuality(int q) {
		quality = q;
	}

	public boolean start(String path) {
		try {
			out = new BufferedOutputStream(new FileOutputStream(path));
			encoder = new com.squareup.gifencoder.GifEncoder(out, width, height, repeat);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Adds one frame of the set size; the bitmap is only read. */
	public boolean addFrame(Bitmap frame) {
		// Before start, or after a failed one, no frame is added.
		if (encoder == null) {
			return false;
		}
		// A smaller frame leaves the rest 0, transparent black; a larger one is cropped to its top
		// left.
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, Math.min(width, frame.getWidth()), Math.min(height, frame.getHeight()));
		ImageOptions options = new ImageOptions()
				.setDelay(delayMs, TimeUnit.MILLISECONDS)
				.setDisposalMethod(DisposalMethod.DO_NOT_DISPOSE)
				.setDitherer(quality <= 10 ? FloydSteinbergDitherer.INSTANCE : NearestColorDitherer.INSTANCE);
		try {
			encoder.addImage(pixels, width, options);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean finish() {
		if (encoder == null) {
			return false;
		}
		try {
			encoder.finishEncoding();
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Drops the file and the buffers; the next getInstance starts afresh. */
	public void release() {
		encoder = null;
		out = null;
		// Under getInstance's lock, so the next call makes a new encoder.
		synchronized (GifEncoder.class) {
			instance = null;
		}
	}
}
