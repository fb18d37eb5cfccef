/*
 * Wraps android.hardware.Camera, reaching the multi-camera calls (camera count, open by id, camera
 * info, display orientation) through reflection. Static helpers pick a front- or back-facing
 * camera, open it and record its index in currentCameraId. The constructor caches the Parameters
 * and parses the supported preview sizes, which setPreviewSize later searches. The wrapper
 * registers itself as the device's focus, error and preview callback only while a matching
 * listener is set, and forwards each callback with itself as the camera argument.
 */
package wshz.zenvetia.camera;

import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import com.reflect.ReflectionHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CameraWrapper implements AutoFocusCallback, ErrorCallback,
		PreviewCallback {

	/**
	 * Shared by all instances; only openFrontCamera and openBackCamera set it.
	 */
	private static int currentCameraId = 0;

	private Camera camera;
	private Parameters parameters;
	private ArrayList<PreviewSize> previewSizes;

	private ErrorListener errorListener;
	private PreviewListener previewListener;
	private AutoFocusListener autoFocusListener;

	/**
	 * Parameters are read once here; only setPreviewSize reads them again.
	 */
	private CameraWrapper(Camera camera) {
		previewSizes = new ArrayList<PreviewSize>();
		this.camera = camera;
		parameters = camera.getParameters();
		parsePreviewSizes(parameters);
	}

	/**
	 * Returns the first index whose facing is 1, or -1 with one or no camera or no front-facing
	 * one.
	 */
	public static int findFrontCameraId() {
		int result = -1;
		int count = getNumberOfCameras();
		if (count > 1) {
			CameraInfo info = new CameraInfo();
			for (int i = 0; i < count; i++) {
				readCameraInfo(i, info);
				if (info.facing == 1) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Gives null without calling anything when the camera has been released.
	 */
	private Object invokeCameraMethod(String methodName, Class parameterTypes[],
			Object params[]) {
		Object result = null;
		if (camera != null)
			result = ReflectionHelper.invoke(Camera.class, camera, methodName,
					parameterTypes, params);
		return result;
	}

	/**
	 * On failure the fields keep what they held before, which for a new CameraInfo is 0 for both.
	 */
	public static void readCameraInfo(int cameraId, CameraInfo info) {
		try {
			Class classCameraInfo = Class.forName("android.hardware.Camera$CameraInfo");
			Method method = Camera.class.getMethod("getCameraInfo",
					new Class[] { Integer.TYPE, classCameraInfo });
			Object infoObject = classCameraInfo.newInstance();
			method.invoke(null, new Object[] { Integer.valueOf(cameraId), infoObject });
			Field fieldFacing = classCameraInfo.getField("facing");
			info.facing = fieldFacing.getInt(infoObject);
			Field fieldOrientation = classCameraInfo.getField("orientation");
			info.orientation = fieldOrientation.getInt(infoObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports 1 when the reflective call fails.
	 */
	public static int getNumberOfCameras() {
		try {
			Method method = Camera.class.getMethod("getNumberOfCameras",
					new Class[0]);
			return ((Integer) method.invoke(null, new Object[0]))
					.intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * The wrapper is built only after the device opens, so a failed open leaves no Parameters
	 * behind.
	 */
	private static CameraWrapper openCamera(int id) {
		CameraWrapper result = null;
		Camera camera = null;
		try {
			// A negative id, such as -1 from findFrontCameraId, is treated as camera 0.
			if (id < 0)
				id = 0;
			Method method = Camera.class.getMethod("open", new Class[] { Integer.TYPE });
			camera = (Camera) method.invoke(null, new Object[]{id});
			result = new CameraWrapper(camera);
		} catch (Exception e) {
			// Only camera 0 falls back to the default camera; another id that fails gives none,
			// so no other camera is taken for it.
			if (id != 0)
				return null;
			try {
				camera = Camera.open();
				result = new CameraWrapper(camera);
			} catch (Exception e2) {
				Log.e("Camera", "fail to connect Camera", e2);
				return null;
			}
		}
		return result;
	}

	/**
	 * Prefers an exact match, otherwise the size whose width-to-height ratio is nearest to the
	 * request's; it gives null when no listed size passes the size bounds.
	 */
	private PreviewSize findOptimalSize(int width, int height) {
		PreviewSize result = null;
		int size = previewSizes.size();
		float ratio = (float) width / (float) height;
		float minError = 0x7fffffff;

		// Up to SDK 10 the list is walked from the smallest size; sizes above 854 wide or 480 high
		// are skipped, and with equal ratio error the larger size wins. Asking for 700 by 500
		// (ratio 1.4) picks 640 by 480 (error 0.067) over 800 by 480 (error 0.267).
		if (Build.VERSION.SDK_INT <= 10) {
			for (int i = size - 1; i >= 0; i--) {
				PreviewSize s = previewSizes.get(i);
				//only sizes up to 854*480
				if (s.width > 854 || s.height > 480) continue;
				if (s != null && s.width == width && s.height == height) {
					result = new PreviewSize(this, width, height);
					return result;
				}

				float currentError = Math.abs(ratio - (float) s.width
						/ (float) s.height);
				// Using <= lets a later size with the same error replace the earlier one.
				if (Float.compare(currentError, minError) <= 0) {
					result = s;
					minError = currentError;
				}
			}
		} else {
			// Later SDKs walk from the largest size and accept only those under 960 by 540; ties
			// go to the smaller size and the search stops at an exact ratio.
			for (int i = 0; i < size; i++) {
				PreviewSize s = previewSizes.get(i);
				if (s.width < 960 && s.height < 540) {
					if (s != null && s.width == width && s.height == height) {
						result = new PreviewSize(this, width, height);
						break;
					}

					float currentError = Math.abs(ratio
							- (float) s.width / (float) s.height);
					if (Float.compare(currentError, minError) <= 0) {
						result = s;
						minError = currentError;
						if (minError == 0) {
							break;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Reads the comma-separated list, for example "640x480,320x240", into sizes; an entry that
	 * parses to a zero width or height is dropped, and an empty list leaves no sizes.
	 */
	private void parsePreviewSizes(Parameters parameters) {
		previewSizes.clear();
		String values = parameters.get("preview-size-values");
		PreviewSize size;
		if (values == null || values.length() <= 0) {
			return;
		}
		int beginPos = 0;
		int endPos;
		// Each pass takes the text up to the next comma; the last entry ends at the string's end,
		// which stops the loop.
		do {
			endPos = values.indexOf(",", beginPos);
			if (endPos == -1) {
				endPos = values.length();
			}
			size = new PreviewSize(this, values.substring(beginPos, endPos));
			if (size != null && size.width > 0 && size.height > 0) {
				previewSizes.add(size);
			}

			beginPos = endPos + 1;
		} while (endPos != values.length());
		sortPreviewSizes(previewSizes);
	}

	// Insertion sort by width, then height, largest first.
	private void sortPreviewSizes(ArrayList<PreviewSize> previewSizes) {
		int size = previewSizes.size();
		for (int i = 1; i < size; i++) {
			PreviewSize current = previewSizes.get(i);
			// Current moves left while it is wider than the entry before it, or as wide and
			// taller, so [320x240, 640x480] becomes [640x480, 320x240].
			for (int j = i - 1; j >= 0; j--) {
				PreviewSize previous = previewSizes.get(j);

				if (current.width <= previous.width) {
					if (current.width != previous.width || current.height <= previous.height)
						break;
				}

				previewSizes.set(j + 1, previous);
				previewSizes.set(j, current);
			}
		}
	}

	/**
	 * With several cameras each front-facing index is tried in order and the first that opens is
	 * used; otherwise camera 0 is opened, whichever way it faces.
	 */
	public static CameraWrapper openFrontCamera() {
        CameraWrapper camera = null;
        int count = getNumberOfCameras();
        if (count > 1) {
            CameraInfo info = new CameraInfo();
            for (int index = 0; index < count; index++) {
                readCameraInfo(index, info);
                if (info.facing == 1) {
                    camera = openCamera(index);
                    if (camera != null) {
                    		currentCameraId = index;
                        return camera;
                    }
                }
            }
        }
        currentCameraId = 0;
        camera = openCamera(0);
        return camera;
    }
    
	public static int getCurrentCameraId() {
		return currentCameraId;
	}
	
	/**
	 * Same search as openFrontCamera but for facing 0, again falling back to camera 0.
	 */
	public static CameraWrapper openBackCamera() {
        CameraWrapper camera;
        int count = getNumberOfCameras();
        if (count > 1) {
            CameraInfo info = new CameraInfo();
            for (int index = 0; index < count; index++) {
                readCameraInfo(index, info);
                if (info.facing == 0) {
                    camera = openCamera(index);
                    if (camera != null) {
                    		currentCameraId = index;
                        return camera;
                    }
                }
            }
        }
        currentCameraId = 0;
        camera = openCamera(0);
        return camera;
    }
    

	/**
	 * From SDK 8 the platform call is made by reflection; earlier SDKs get orientation parameters
	 * instead.
	 */
	public final void setDisplayOrientation(int degrees) {
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			Class[] parameterTypes = new Class[1];
			parameterTypes[0] = Integer.TYPE;
			Object[] params = new Object[1];
			params[0] = degrees;
			invokeCameraMethod("setDisplayOrientation", parameterTypes, params);
		} else {
			Camera.Parameters parameters = this.camera.getParameters();
			// One brand value gets portrait with no rotation; every other brand gets landscape
			// plus the requested degrees.
			if (Build.BRAND.equalsIgnoreCase("U8110")) {
				parameters.set("orientation", "portrait");
			} else {
				parameters.set("orientation", "landscape");
				parameters.set("rotation", degrees);
			}
			this.camera.setParameters(parameters);
		}
	}

	/**
	 * Does nothing after release, because parameters is then null.
	 */
	public final void setPreviewSize(int width, int height) {
		if (parameters != null) {
			PreviewSize size = findOptimalSize(width, height);
			parameters.setPreviewSize(size.width, size.height);
			try {
				this.camera.setParameters(parameters);
			} catch (RuntimeException e) {
				Log.i("Camera", "Camera set size = " + width + "x" + height
						+ " failed");
				// A rejected size is replaced by 320 by 240; if that is rejected too, the
				// exception reaches the caller.
				parameters.setPreviewSize(320, 240);
				this.camera.setParameters(parameters);
			}
			// Re-reading keeps getPreviewSize in step with the size the camera holds.
			parameters = this.camera.getParameters();
		}
	}

	public final void setPreviewDisplay(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
				// Passed on, so the caller closes the camera instead of previewing with no display.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Setting the listener also starts a focus pass; the result arrives through onAutoFocus.
	 */
	public final void setAutoFocusListener(AutoFocusListener listener) {
		autoFocusListener = listener;
		if (camera != null)
			camera.autoFocus(this);
	}

	/**
	 * A null listener also removes the wrapper as the device's error callback.
	 */
	public final void setErrorListener(ErrorListener listener) {
		errorListener = listener;
		if (camera != null)
			if (errorListener != null)
				camera.setErrorCallback(this);
			else
				camera.setErrorCallback(null);
	}

	public final void setPreviewListener(PreviewListener listener) {
		previewListener = listener;
		if (camera != null)
			if (previewListener != null)
				camera.setPreviewCallback(this);
			else
				camera.setPreviewCallback(null);
	}

	/**
	 * After this, parameters is null, so supportsAutoFocus gives false, getPreviewFormat 0 and
	 * getPreviewSize null.
	 */
	public void release() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
		parameters = null;
		previewSizes.clear();
	}

	/**
	 * True when a "focus-mode" value exists and is not "unsupported".
	 */
	public boolean supportsAutoFocus() {
		boolean result = false;
		if (parameters != null) {
			String mode = parameters.get("focus-mode");
			if (mode != null && !mode.equalsIgnoreCase("unsupported"))
				result = true;
		}
		return result;
	}

	/**
	 * Gives 0 without parameters or for a format string PreviewFormats does not know.
	 */
	public int getPreviewFormat() {
		int result = 0;
		if (parameters != null) {
			String format = parameters.get("preview-format");
			if (format != null) {
				result = PreviewFormats.parseFormat(format);
			}
		}
		return result;
	}

	public final void startPreview() {
		if (camera != null)
			camera.startPreview();
	}

	public final void stopPreview() {
		if (camera != null)
			camera.stopPreview();
	}

	/**
	 * A new object on each call, built from the parameters last read.
	 */
	public final PreviewSize getPreviewSize() {
		PreviewSize size = null;
		if (parameters != null) {
			Camera.Size cameraSize = parameters.getPreviewSize();
			size = new PreviewSize(this, cameraSize.width, cameraSize.height);
		}
		return size;
	}

	@Override
	public void onAutoFocus(boolean success, Camera cameraDevice) {
		if (autoFocusListener != null) {
			autoFocusListener.onAutoFocus(success, this);
		}

	}

	@Override
	public void onError(int error, Camera cameraDevice) {
		if (errorListener != null) {
			errorListener.onError(error, this);
		}

	}

	/**
	 * Frames arriving with no listener set are dropped.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cameraDevice) {
		if (previewListener != null)
			previewListener.onPreviewFrame(data, this);
	}
}
