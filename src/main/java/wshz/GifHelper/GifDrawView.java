package wshz.GifHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays a GIF file: it reads the file, decodes each frame when it is due (colour tables, LZW
 * data, interlace, transparency, disposal), draws the current picture scaled to the draw size and
 * loops for ever. A truncated file plays the frames it holds.
 */
public class GifDrawView extends View {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect drawRect = new Rect(0, 0, 1, 1);
	/**
	 * Frames are decoded and drawn on the main thread, where advance is posted.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private byte[] data;
	private int pos;
	private int firstFramePos;
	private int gifWidth;
	private int gifHeight;
	private int[] globalTable;
	private int[] pixels;
	private int[] saved;
	private Bitmap picture;
	private int frameCount;

	// the graphic control of the next frame, and the disposal of the one shown
	private int delay;
	private int disposal;
	private boolean transparent;
	private int transIndex;
	private int lastDisposal;
	private final Rect lastRect = new Rect();

	private final Runnable advance = new Runnable() {
		public void run() {
			if (data != null && nextFrame()) {
				invalidate();
				// delay comes from the frame just decoded; a false nextFrame ends the chain.
				handler.postDelayed(this, delay);
			}
		}
	};

	public GifDrawView(Context context) {
		super(context);
	}

	public void setAlphaValue(int alpha) {
		paint.setAlpha(alpha);
		invalidate();
	}

	public void setDrawSize(int w, int h) {
		drawRect.set(0, 0, w, h);
		invalidate();
	}

	public void setDecodeMode(DecodeMode mode) {
	}

	public int getGifWidth() {
		return gifWidth;
	}

	public int getGifHeight() {
		return gifHeight;
	}

	/** Reads the file and starts playing it. */
	public void setGifPath(String path) {
		stopDecoding();
		try {
			File file = new File(path);
			// A short read leaves zero bytes at the end, and a zero block byte ends the frames
			// like the trailer.
			byte[] bytes = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			int n = 0;
			for (int r; n < bytes.length && (r = in.read(bytes, n, bytes.length - n)) > 0;) {
				n += r;
			}
			in.close();
			data = bytes;
			if (!readHeader()) {
				data = null;
				return;
			}
		} catch (IOException e) {
			data = null;
			return;
		}
		// Decodes the first frame now and posts the next.
		advance.run();
	}

	public void stopDecoding() {
		handler.removeCallbacks(advance);
	}

	/** Forgets the file and the pictures, so that the view can play another file. */
	public void reset() {
		stopDecoding();
		data = null;
		gifWidth = 0;
		gifHeight = 0;
		frameCount = 0;
		if (picture != null) {
			picture.recycle();
			picture = null;
		}
	}

	public void stop() {
		stopDecoding();
	}

	public void release() {
		reset();
	}

	/** Touches go on to the swipe layout around the picture. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (picture != null && !picture.isRecycled()) {
			canvas.drawBitmap(picture, null, drawRect, paint);
		}
	}

	private int readByte() {
		if (pos >= data.length) {
			// Caught as a RuntimeException by readHeader and tryDecodeFrame.
			throw new IndexOutOfBoundsException("truncated");
		}
		return data[pos++] & 0xFF;
	}

	private int readShort() {
		// Low byte first: 0x40 0x01 gives 320.
		return readByte() | (readByte() << 8);
	}

	private int[] readColorTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			table[i] = 0xFF000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return table;
	}

	private void skipBlocks() {
		for (int size; (size = readByte()) > 0;) {
			// pos may pass the end; the next readByte then throws.
			pos += size;
		}
	}

	private boolean readHeader() {
		pos = 0;
		try {
			// Fewer than 6 bytes throws here and is caught below.
			String signature = new String(data, 0, 6, "US-ASCII");
			if (!signature.startsWith("GIF")) {
				return false;
			}
			pos = 6;
			int width = readShort();
			int height = readShort();
			int packed = readByte();
			pos += 2; // background colour index and aspect ratio
			// 2 << n entries: n = 0 gives 2, n = 7 gives 256.
			globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
			firstFramePos = pos;
			pixels = new int[width * height];
			saved = new int[width * height];
			// A zero width or height makes createBitmap throw, and false is returned.
			picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			gifWidth = width;
			gifHeight = height;
			lastDisposal = 0;
			return width > 0 && height > 0;
		} catch (RuntimeException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	/** Decodes the next frame onto the picture; at the end of the file it starts again. */
	private boolean nextFrame() {
		if (tryDecodeFrame()) {
			return true;
		}
		// No frame in the whole file: stop rather than loop for ever.
		if (frameCount == 0) {
			return false;
		}
		// loop: start again from an empty picture
		pos = firstFramePos;
		frameCount = 0;
		lastDisposal = 0;
		java.util.Arrays.fill(pixels, 0);
		return tryDecodeFrame();
	}

	private boolean tryDecodeFrame() {
		try {
			if (decodeFrame()) {
				frameCount++;
				return true;
			}
		} catch (RuntimeException e) {
			// a truncated file ends here
		}
		return false;
	}

	private boolean decodeFrame() {
		// A graphic control block applies only to the image after it, so the last one's values are
		// cleared.
		delay = 0;
		disposal = 0;
		transparent = false;
		while (true) {
			int block = readByte();
			if (block == 0x21) {
				int label = readByte();
				if (label == 0xF9) {
					readByte(); // block size, 4
					int packed = readByte();
					disposal = (packed >> 2) & 7;
					transparent = (packed & 1) != 0;
					// Hundredths of a second: 5 gives 50 ms.
					delay = readShort() * 10;
					transIndex = readByte();
					readByte(); // terminator
				} else {
					skipBlocks();
				}
			} else if (block == 0x2C) {
				readImage();
				return true;
			} else {
				return false; // trailer 0x3B, or anything unknown
			}
		}
	}

	private void readImage() {
		int left = readShort();
		int top = readShort();
		int w = readShort();
		int h = readShort();
		int packed = readByte();
		boolean interlaced = (packed & 0x40) != 0;
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		int minCodeSize = readByte();
		// the image data sub-blocks, joined
		int start = pos;
		int length = 0;
		// Stops at a zero size or at the end of the data.
		for (int size; (size = pos < data.length ? readByte() : 0) > 0;) {
			length += Math.min(size, data.length - pos); // a cut file holds less
			pos += size;
		}
		byte[] lzw = new byte[length];
		// Copies the payloads without their size bytes, never past length.
		for (int p = start, n = 0; n < length && p < data.length;) {
			int size = data[p++] & 0xFF;
			int count = Math.min(size, Math.min(length - n, data.length - p));
			if (count <= 0) {
				break;
			}
			System.arraycopy(data, p, lzw, n, count);
			n += count;
			p += size;
		}
		byte[] indices = new byte[w * h];
		// Fewer than w * h when the data runs out; the rest of the frame keeps what was there.
		int decoded = decodeLzw(lzw, minCodeSize, indices);

		// the frame before is disposed of as it asked
		if (lastDisposal == 2) {
			// Disposal 2: the last frame's area becomes transparent.
			fill(lastRect, 0);
		} else if (lastDisposal == 3) {
			// Disposal 3: the picture from before the last frame comes back.
			System.arraycopy(saved, 0, pixels, 0, pixels.length);
		}
		if (disposal == 3) {
			// Taken after the last frame is disposed of and before this one is drawn.
			System.arraycopy(pixels, 0, saved, 0, pixels.length);
		}
		if (table != null) {
			for (int i = 0; i < decoded; i++) {
				int row = interlaced ? interlacedRow(i / w, h) : i / w;
				int x = left + i % w;
				int y = top + row;
				int index = indices[i] & 0xFF;
				// Pixels off the screen, indices past the table and the transparent index keep
				// what is below.
				if (x < gifWidth && y < gifHeight && index < table.length && !(transparent && index == transIndex)) {
					pixels[y * gifWidth + x] = table[index];
				}
			}
		}
		picture.setPixels(pixels, 0, gifWidth, 0, 0, gifWidth, gifHeight);
		lastDisposal = disposal;
		// Clamped to the picture, so fill stays inside pixels.
		lastRect.set(left, top, Math.min(left + w, gifWidth), Math.min(top + h, gifHeight));
		// 0 or 1 hundredths of a second play at the usual 100 ms
		if (delay <= 10) {
			delay = 100;
		}
	}

	private void fill(Rect rect, int color) {
		for (int y = rect.top; y < rect.bottom; y++) {
			for (int x = rect.left; x < rect.right; x++) {
				pixels[y * gifWidth + x] = color;
			}
		}
	}

	/** The picture row of the n-th row stored in an interlaced image of h rows. */
	static int interlacedRow(int n, int h) {
		int[] starts = { 0, 4, 2, 1 };
		int[] steps = { 8, 8, 4, 2 };
		for (int pass = 0; pass < 4; pass++) {
			// Rows in this pass, rounded up. E.g. h = 10: the passes hold 2, 1, 2 and 5 rows, so
			// stored row 3 is picture row 2.
			int rows = (h - starts[pass] + steps[pass] - 1) / steps[pass];
			if (n < rows) {
				return starts[pass] + n * steps[pass];
			}
			n -= rows;
		}
		return h - 1;
	}

	/** Decodes GIF LZW data into colour indices; gives how many it decoded. */
	static int decodeLzw(byte[] data, int minCodeSize, byte[] out) {
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		// Codes have at most 12 bits, so 4096 entries.
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int code = 0; code < clear && code < 4096; code++) {
			suffix[code] = (byte) code;
		}
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int available = clear + 2;
		int oldCode = -1;
		int first = 0;
		int datum = 0;
		int bits = 0;
		int in = 0;
		int top = 0;
		int n = 0;
		while (n < out.length) {
			if (top == 0) {
				// Codes are packed least significant bit first.
				if (bits < codeSize) {
					if (in >= data.length) {
						break;
					}
					datum |= (data[in++] & 0xFF) << bits;
					bits += 8;
					continue;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code == clear) {
					codeSize = minCodeSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				// A code past the next free one cannot be valid; decoding stops there.
				if (code == end || code > available) {
					break;
				}
				// The first code after a clear is a single index and adds no entry.
				if (oldCode == -1) {
					stack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// The code being defined now: its string is the previous one plus that one's first
				// index.
				if (code == available) {
					stack[top++] = (byte) first;
					code = oldCode;
				}
				// Codes below clear are single indices; larger ones are walked back through
				// prefix.
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xFF;
				stack[top++] = (byte) first;
				// At 4096 entries the table stops growing and codes stay 12 bits.
				if (available < 4096) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					if ((available & codeMask) == 0 && available < 4096) {
						codeSize++;
						// E.g. size 3, mask 7: available reaching 8 gives size 4, mask 7 + 8 = 15.
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			// The stack holds the string backwards, so popping gives it in order.
			out[n++] = stack[--top];
		}
		return n;
	}
}
