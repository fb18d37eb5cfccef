/*
 * Turns image files and streams into Bitmaps sized for their use, and reshapes bitmaps already in
 * memory. getFileSize reads only the header, decodeFileScaled uses those bounds to pick a sample
 * size, and decodeFileSafe turns running out of memory into null. centerCrop and
 * roundCornersDefault draw the source onto a new bitmap.
 */
package wshz.zenvetia.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.InputStream;

/** Decoding, sizing and cropping of pictures. Decoders give null when a file can't be read. */
public class BitmapUtils {

	/** Decodes a stream and scales it to w x h. */
	public static Bitmap decodeStream(InputStream in, int w, int h, Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		if (bitmap == null) {
			return null;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		// createScaledBitmap can return the source itself when it is already w x h; recycling it
		// then would free the result.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	public static Bitmap decodeStream(InputStream in, BitmapFactory.Options options) {
		return BitmapFactory.decodeStream(in, null, options);
	}

	public static Bitmap decodeFile(String path, int w, int h) {
		return decodeFileScaled(path, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Decodes at the largest power-of-two reduction that still covers w x h. */
	public static Bitmap decodeFileScaled(String path, int w, int h, Bitmap.Config config) {
		IntPair size = getFileSize(path);
		if (size == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		options.inSampleSize = 1;
		// Halves while both sides stay at least w and h: a 2000x1500 file for 400x300 passes
		// 1000x750 and 500x375, so inSampleSize ends at 4.
		while (size.first / (options.inSampleSize * 2) >= w && size.second / (options.inSampleSize * 2) >= h) {
			options.inSampleSize *= 2;
		}
		return decodeFileSafe(path, options);
	}

	public static Bitmap decodeFileSafe(String path, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static IntPair getFileSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read: no pixels are allocated, just outWidth and outHeight filled.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		return new IntPair(options.outWidth, options.outHeight);
	}

	public static boolean isValidImage(String path) {
		return getFileSize(path) != null;
	}

	/** A new w x h bitmap filled from the middle of the source; config null keeps ARGB_8888. */
	public static Bitmap centerCrop(Bitmap source, int w, int h, Bitmap.Config config) {
		Bitmap result = Bitmap.createBitmap(w, h, config == null ? Bitmap.Config.ARGB_8888 : config);
		// The larger ratio makes the source cover the whole target: 800x600 into 200x200 gives
		// scale 1/3, so a 600x600 middle window at left 100, top 0 is drawn.
		float scale = Math.max((float) w / source.getWidth(), (float) h / source.getHeight());
		int cw = Math.round(w / scale);
		int ch = Math.round(h / scale);
		int left = (source.getWidth() - cw) / 2;
		int top = (source.getHeight() - ch) / 2;
		new Canvas(result).drawBitmap(source, new Rect(left, top, left + cw, top + ch),
				new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	public static Bitmap convertBitmap(Bitmap source) {
		return source.copy(Bitmap.Config.ARGB_8888, true);
	}

	/** A new copy with rounded corners. */
	public static Bitmap roundCornersDefault(Bitmap source) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float radius = Math.min(source.getWidth(), source.getHeight()) / 8f;
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		// SRC_IN keeps source pixels only where the rounded mask was drawn, so the mask must be
		// drawn first and the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return result;
	}

	public static void recycleBitmap(Bitmap bitmap) {
		// Null or already freed bitmaps are skipped, so repeat calls do nothing.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
