/*
 * Drives one camera for periodic still captures. startPreview opens a front or back device through
 * CameraWrapper, sizes and orients it, and shows it on the SurfaceHolder saved by surfaceCreated,
 * so the surface must exist first. Every preview frame is copied into frameBuffer under this
 * object's lock. captureAndSave, called directly or repeatedly by PreviewLoopThread, turns that
 * buffer into an ARGB bitmap, mirrors, rotates and scales it, saves it, and records the path in
 * GifNameCache. The result code goes through CaptureHandler to the CaptureListener. captureAndSave
 * and startLoop do nothing until at least one frame has arrived since the preview started.
 */
package wshz.zenvetia.camera;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.rensabex.CSConvEngine;
import com.rensabex.FlipEngine;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.DeviceInfo;
import wshz.zenvetia.settings.GifNameCache;

public class CameraCapture implements SurfaceHolder.Callback, AutoFocusListener,
		ErrorListener, PreviewListener {


	/**
	 * Id given to the last startPreview; used for the orientation lookup and the DeviceInfo format
	 * quirk.
	 */
	private int cameraId;

	/**
	 * A CaptureHandler built with the constructing thread's looper, so results of captures run on
	 * the loop thread reach the listener on that constructing thread.
	 */
	private Handler handler;

	/**
	 * Null whenever no device is open; closeDevice and a failed preview display both reset it.
	 */
	CameraWrapper camera;

	CaptureListener captureListener;

	/**
	 * Set only after camera.startPreview succeeds; captureFrame refuses to run without it.
	 */
	private boolean previewing;

	private boolean autoFocusSupported;

	private boolean capturing;

	private boolean paused;

	/**
	 * Read by PreviewLoopThread on each pass; clearing it ends the loop after the current
	 * iteration.
	 */
	boolean looping;

	/**
	 * Id of the running loop thread; stopLoop zeroes it so that thread's id check also ends it.
	 */
	long previewThreadId;

	private int previewWidth;

	private int previewHeight;

	private SurfaceHolder surfaceHolder;

	/**
	 * 0 saves JPEG with a .jpg name; any other value saves PNG with a .png name.
	 */
	private int saveFormat;

	/**
	 * Degrees applied through matrix to each captured bitmap before scaling.
	 */
	private int rotation;

	private Matrix matrix;

	/**
	 * Reused ARGB buffer of at least previewWidth * previewHeight ints; it grows and is never
	 * shrunk.
	 */
	private int[] pixelBuffer;

	/**
	 * Latest preview frame, written by onPreviewFrame and read by captureFrame; it grows to the
	 * largest frame seen.
	 */
	private byte[] frameBuffer;

	private Bitmap bitmap;

	/**
	 * Picks the conversion onPreviewFrame applies; loadParameters sets it from the DeviceInfo
	 * quirk for cameraId.
	 */
	private int previewFormat;

	/**
	 * True selects the front camera on open, is forced true when the opened camera faces front,
	 * and mirrors captured pixels.
	 */
	private boolean flipped;

	/**
	 * Volatile because the loop thread writes it and the camera's preview callback reads it.
	 */
	private volatile boolean converting;

	private boolean previewError;

	/**
	 * Target period of one loop iteration in milliseconds; 200 by default.
	 */
	int loopIntervalMs;

	/**
	 * Checked by triggerAutoFocus so it starts no new task while this is set.
	 */
	boolean autoFocusing;

	/**
	 * Outcome of the last captureFrame: 0 saved, -4 not previewing, -5 no frame yet, -7 the file
	 * could not be written.
	 */
	private int resultCode;

	/**
	 * Frames delivered since the preview started, paused ones included; startPreview and
	 * stopPreview reset it to 0.
	 */
	private long frameCount;

	public CameraCapture() {
		super();
		this.camera = null;
		this.captureListener = null;
		this.previewing = false;
		this.capturing = false;
		this.looping = false;
		this.previewError = false;
		this.autoFocusSupported = false;
		this.paused = false;
		this.handler = new CaptureHandler(this);
		this.rotation = 0;
		this.previewWidth = 320;
		this.previewHeight = 240;
		this.saveFormat = 0;
		this.resultCode = 0;
		this.loopIntervalMs = 200;
		this.frameBuffer = null;
		this.pixelBuffer = null;
		this.bitmap = null;
		this.surfaceHolder = null;
		this.matrix = new Matrix();
		this.previewFormat = ImageFormat.NV21;
		this.flipped = false;
		this.converting = false;
		this.autoFocusing = false;
		this.frameCount = 0;
	}

	/**
	 * The wrapper picks the nearest supported size, so the fields are read back from the camera;
	 * later conversions then use the frame size actually delivered.
	 */
	private void applyPreviewSize(int requestedPreviewWidth,
			int requestedPreviewHeight) {
		if (camera != null) {
			camera.setPreviewSize(requestedPreviewWidth,
					requestedPreviewHeight);
			PreviewSize tmp = camera.getPreviewSize();
			if (tmp != null) {
				this.previewWidth = tmp.width;
				this.previewHeight = tmp.height;
			}
		}
	}

	/**
	 * Any failure closes the device, which startPreview detects as camera being null.
	 */
	private void applyPreviewDisplay(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (Throwable tr) {
			closeDevice();
			Log.e("CameraCapture", "setPreviewDisplay failed");
		}
	}

	/**
	 * findFrontCameraId gives -1 with one camera or no front-facing one, so the result is true
	 * only for a front camera found at an index above 0.
	 */
	public static boolean hasFrontCamera() {
        return CameraWrapper.findFrontCameraId() > 0;
	}

	/**
	 * A format of 0 writes JPEG and anything else writes PNG, both at quality 100. The stream is
	 * closed whether or not compression succeeds.
	 */
	private boolean saveBitmap(Bitmap saveBitmap, String filename, int format) {
		boolean result = true;
		FileOutputStream stream;
		try {
			stream = new FileOutputStream(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("CameraCapture", "saveImage failed", e);
			return false;
		}
		CompressFormat compressFormat = CompressFormat.PNG; 
		switch(format) {
		case 0:
			compressFormat = CompressFormat.JPEG;
			break;
		case 1:
			compressFormat = CompressFormat.PNG;
			break;
		}
		if (saveBitmap.compress(compressFormat, 100, stream)) {
			try {
				stream.close();
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			result = false;
		}
		return result;
	}

	/**
	 * The name is the current time in milliseconds plus an extension: a clock of 12345 gives
	 * 12345.jpg for format 0 and 12345.png otherwise.
	 */
	private String buildFileName(int format) {
		String result;
		String currentTime = "" + System.currentTimeMillis();
		switch (format) {
		case 0:
			result = currentTime + ".jpg";
			break;

		default:
			result = currentTime + ".png";
			break;
		}
		return result;
	}
	
	/**
	 * what is 0, the only code CaptureHandler forwards; arg1 carries the result code and arg2 the
	 * capture count.
	 */
	private void sendCaptureMessage(int result, int captureNumber) {
		Message msg = Message.obtain();
		msg.what = 0;
		msg.arg1 = result;
		msg.arg2 = captureNumber;
		handler.sendMessage(msg);
	}
	
	/**
	 * A reported orientation of 0 is replaced by a guess: 90 up to SDK 8, 180 up to SDK 10, then
	 * 270 for a front camera and 90 for a back one.
	 */
	private void applyCameraOrientation(int cameraId) {
		CameraInfo info = new CameraInfo();
		CameraWrapper.readCameraInfo(cameraId, info);
		if (info.orientation == 0) {
			if (Integer.parseInt(Build.VERSION.SDK) <= 8) {
				info.orientation = 90;
			} else if (Integer.parseInt(Build.VERSION.SDK) <= 10) {
				info.orientation = 180;
			} else if (info.facing == 1) {
				info.orientation = 270;
			} else {
				info.orientation = 90;
			}
		}
		// Front cameras are mirrored, so their angle is counted the other way: 270 gives (360 -
		// 270) % 360 = 90, while a back camera at 90 stays 90.
		int degree = 0;
		if (info.facing == 1) {
			degree = (info.orientation + degree) % 360;
			degree = (360 - degree) % 360;
		} else {
			degree = (info.orientation + degree + 360) % 360;
		}
		camera.setDisplayOrientation(degree);
	}

	/**
	 * Runs on the caller's thread, the loop thread when looping; the early returns leave
	 * resultCode at -4 or -5 and save nothing.
	 */
	private void captureFrame() {
		resultCode = 0;
		if (!previewing) {
			resultCode = -4;
			return;
		}
		if (frameBuffer == null) {
			resultCode = -5;
			return;
		}
		// At the default 320 by 240 this is 76800 pixels.
		int bufferSize = previewWidth * previewHeight;
		if (pixelBuffer == null || pixelBuffer.length < bufferSize) {
			pixelBuffer = new int[bufferSize];
		}
		if (pixelBuffer != null) {
			// This flag tells onPreviewFrame not to overwrite frameBuffer while it is being
			// converted; it is set under the lock that a copy into frameBuffer holds.
			synchronized (this) {
				converting = true;
			}
			// Reads frameBuffer in the 0x1013 layout that onPreviewFrame converts into; frames it
			// copies unconverted are read as that layout too.
			CSConvEngine.convertBI(frameBuffer, pixelBuffer, 0x1013, 0x2001,
					previewWidth, previewHeight);
			// From here on, incoming frames overwrite frameBuffer again.
			converting = false;
			if (flipped) {
				FlipEngine.FlipI(pixelBuffer, previewWidth, previewHeight,
						0x2001, FlipEngine.flipModeA);
			}
		}
		// The bitmap is kept between captures and replaced only when the preview size changes.
		if (bitmap == null || bitmap.getWidth() != previewWidth
				|| bitmap.getHeight() != previewHeight) {
			bitmap = Bitmap
					.createBitmap(previewWidth, previewHeight, Config.ARGB_8888);
		}
		if (pixelBuffer != null && bitmap != null) {
			bitmap.setPixels(pixelBuffer, 0, previewWidth, 0, 0, previewWidth, previewHeight);
		}

		// The rotated copy is made before scaling, so with 90 degrees a 320 by 240 frame becomes
		// 240 by 320.
		matrix.setRotate(rotation);
		if (bitmap ==null || bitmap.isRecycled()) return;
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		// The longer side is fitted to 320 and the other kept in proportion: 640 by 480 gives 320
		// by 240, and 480 by 640 gives 240 by 320.
		int width = 320;
		int height = 320;
		if (resultBitmap.getWidth() >= resultBitmap.getHeight()) {
			height = (int)(resultBitmap.getHeight() * ((float)width/(float)resultBitmap.getWidth()));
		} else {
			width = (int)(resultBitmap.getWidth() * ((float)height/(float)resultBitmap.getHeight()));
		}
		Bitmap saveBitmap = Bitmap.createScaledBitmap(resultBitmap, width, height, true);
		// At the same size the scaling may hand back resultBitmap itself, which is still to be saved.
		if (saveBitmap != resultBitmap)
			resultBitmap.recycle();

		String path = getSaveDirectory();
		if (resultCode == 0) {
			String filename = buildFileName(saveFormat);
			String fullpath = path + filename;
			if (saveBitmap(saveBitmap, fullpath, saveFormat)) {
				// Only a saved file's path is recorded; its count feeds the 100-capture limit in
				// captureAndSave.
				GifNameCache.getInstance().addName(fullpath);
				
				if (saveBitmap != null) saveBitmap.recycle();
			} else {
				resultCode = -7;
			}
		}
	}

	/**
	 * A camera that is already open is kept as it is; a RuntimeException while opening reports
	 * false.
	 */
	private boolean openDevice() {
		Log.v("CameraCapture", "checkDevice");
		try {
			if (camera == null) {
				if (flipped)
					camera = CameraWrapper.openFrontCamera();
				else
					camera = CameraWrapper.openBackCamera();
				// Reads the id the wrapper just opened, because openFrontCamera can fall back to
				// camera 0.
				CameraInfo info = new CameraInfo();
				CameraWrapper.readCameraInfo(CameraWrapper.getCurrentCameraId(), info);
	            if (info.facing == 1) {
	                this.flipped = true;
	            }
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log.e("CameraCapture", "fail to connect Camera", e);
			return false;
		}
		return camera != null;
	}

	/**
	 * Also called when the preview display fails; afterwards startPreview has to open the device
	 * again.
	 */
	private void closeDevice() {
		Log.v("CameraCapture", "closeDevice");
		if (camera != null) {
			camera.release();
			camera = null;
		}
		previewing = false;
		previewError = false;
	}

	/**
	 * The value from DeviceInfo replaces the format the camera reports.
	 */
	private void loadParameters() {
		if (camera != null) {
			autoFocusSupported = camera.supportsAutoFocus();
			previewFormat = camera.getPreviewFormat();
			previewFormat = DeviceInfo.getInstance().applyQuirk(cameraId);
		}
	}
	
	private String getSaveDirectory() {
		return AppStorage.getInstance().getImageDir();
	}
	
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * Both an unknown error and a dead camera service are reported as result -4 with a count of 0;
	 * other codes are ignored.
	 */
	@Override
	public void onError(int error, CameraWrapper camera) {
		switch (error) {
		case Camera.CAMERA_ERROR_UNKNOWN:
			sendCaptureMessage(-4, 0);
			break;
		case Camera.CAMERA_ERROR_SERVER_DIED:
			sendCaptureMessage(-4, 0);
			break;
		}
	}

	@Override
	public void onAutoFocus(boolean success, CameraWrapper camera) {

	}

	public void setCaptureListener(CaptureListener listener) {
		captureListener = listener;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Synchronized with the lock captureFrame takes to set converting, so a copy already running
	 * finishes before a conversion starts.
	 */
	@Override
	public synchronized void onPreviewFrame(byte[] data, CameraWrapper camera) {
		frameCount++;
		if (paused)  return;
		// Allocation comes before the converting check, so the buffer is sized to the current
		// frame even for a skipped frame.
		if (frameBuffer == null || frameBuffer.length < data.length) {
			frameBuffer = new byte[data.length];
		}
		// Skipping while converting keeps captureFrame from reading a half-written frame.
		if (frameBuffer == null || converting) {
			return;
		}
		// Three source formats are converted into the 0x1013 layout that captureFrame reads; any
		// other format is copied byte for byte.
		switch (previewFormat) {
		case 0x12:
			CSConvEngine.convertBB(data, frameBuffer, 0x1012, 0x1013,
					previewWidth, previewHeight);
			break;
		case ImageFormat.YV12:
			CSConvEngine.convertBB(data, frameBuffer, 0x1001, 0x1013,
					previewWidth, previewHeight);
			break;
		case 0x32315660:
			CSConvEngine.convertBB(data, frameBuffer, 0x1002, 0x1013,
					previewWidth, previewHeight);
			break;
		default:
			System.arraycopy(data, 0, frameBuffer, 0, data.length);
			break;
		}
	}

	/**
	 * Returns right away if already previewing. The surface must have been created first, since
	 * surfaceHolder is applied here. A pause left by the last stop is cleared.
	 */
	public boolean startPreview(int cameraId, int width, int height) {
		boolean result = false;
		this.cameraId = cameraId;
		this.paused = false;
		Log.v("CameraCapture", "startPreview");
		if (previewing) {
			result = previewing;
		} else if (openDevice()) {
			// Resetting the count makes captures wait for a frame from this session.
			frameCount = 0;
			loadParameters();
			applyPreviewSize(width, height);
			applyPreviewDisplay(surfaceHolder);
			// A failed display has closed the camera again.
			if (camera == null) {
				return result;
			}
			camera.setPreviewListener(this);
			camera.setErrorListener(this);
			applyCameraOrientation(cameraId);
			try {
				camera.startPreview();
				previewing = true;
				previewError = false;
			} catch (Throwable e) {
				// stopPreview keeps the device open and leaves previewError set, so
				// hasPreviewError reports the failure until closeDevice.
				previewError = true;
				stopPreview();
				Log.e("CameraCapture", "startPreview failed");
				return result;
			}
			result = previewing;
		}
		return result;
	}

	public boolean isPreviewing() {
		return previewing;
	}

	/**
	 * Only acts when a front camera exists at an index above 0; a change releases the device so
	 * the next startPreview opens the other camera. It always returns true.
	 */
	public boolean setFlipped(boolean flipped) {
		if (CameraWrapper.findFrontCameraId() > 0) {
			if (this.flipped != flipped) {
				this.release();
				this.flipped = flipped;
			}
		}
		return true;
	}

	public boolean hasPreviewError() {
		return previewError;
	}

	public boolean isLooping() {
		return looping;
	}

	public boolean isAutoFocusSupported() {
		return autoFocusSupported;
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

	@Override
	protected void finalize() throws Throwable {
		this.release();
		super.finalize();
	}

	public int getPreviewHeight() {
		return previewHeight;
	}

	/**
	 * The display is reapplied only while the surface is still being created, the capture is not
	 * paused and a camera is open.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (holder.getSurface() == null) {
            Log.d("CameraCapture", "holder.getSurface() == null");
        } else if (!paused) {
            if (!(camera == null))
                if (holder.isCreating())
                    applyPreviewDisplay(holder);
        }
	}

	/**
	 * Stored for the next startPreview, which passes it to the camera.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	/**
	 * Stops any loop and preview, frees the device and recycles the kept bitmap; startPreview can
	 * open it all again.
	 */
	public void release() {
		stopPreview();
		closeDevice();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
	}

	/**
	 * Caps pending captures at 99: with 98 pending, totalGif is 99 and a frame is taken, while
	 * with 99 pending it is 100 and nothing happens and no message is sent.
	 */
	public void captureAndSave() {
		if (this.frameCount < 1) return;
		int totalGif = GifNameCache.getInstance().pendingSize() + 1;
		if (totalGif < 100) {
			capturing = true;
			captureFrame();
			capturing = false;
			sendCaptureMessage(resultCode, totalGif);
		}
	}

	/**
	 * Starts a single loop thread; a second call while looping starts none and returns true.
	 */
	public boolean startLoop() {
		boolean result = false;
		if (this.frameCount < 1 ) return result;
		if (looping) {
			result = looping;
		} else {
			looping = true;
			if (looping) {
				new PreviewLoopThread(this).start();
			}
			result = looping;
		}
		return result;
	}

	/**
	 * The thread is not joined; it exits when it next checks looping or its id.
	 */
	public void stopLoop() {
		if (looping) {
			looping = false;
			previewThreadId = 0;
		}
	}

	/**
	 * Keeps the device open; only release or a display failure closes it.
	 */
	public void stopPreview() {
		Log.v("CameraCapture", "stopPreview");
		if (camera != null) {
			try {
				stopLoop();
				// Listeners are removed before stopping so no frame or error callback arrives
				// after the preview ends.
				camera.setPreviewListener(null);
				camera.setErrorListener(null);
				if (previewing) {
					camera.stopPreview();
					previewing = false;
				}
			} catch (Throwable e) {
				Log.e("CameraCapture", "stopPreview failed");
			}
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			frameCount = 0;
		}
	}

	/**
	 * Starts an AutoFocusTask on a new thread only while previewing, focus is supported,
	 * autoFocusing is clear and the capture is not paused.
	 */
	public void triggerAutoFocus() {
		if (previewing && autoFocusSupported && !autoFocusing && !paused) {
			new Thread(new AutoFocusTask(this)).start();
		}
	}
}
