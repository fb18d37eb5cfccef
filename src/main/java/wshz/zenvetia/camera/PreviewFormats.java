/*
 * Maps the camera's preview-format parameter string to an ImageFormat constant, for example
 * "yuv420sp" to NV21 and "rgb565" to RGB_565; null or any unlisted string gives 0.
 */
package wshz.zenvetia.camera;

import android.graphics.ImageFormat;

public final class PreviewFormats {

	public static int parseFormat(String format) {
		int result = 0;
		if (format != null) {
			if (format.equals("yuv422sp")) {
				result = ImageFormat.NV16;
			} else if (format.equals("yuv420sp")) {
				result = ImageFormat.NV21;
			} else if (format.equals("yuv422i-yuyv")) {
				result = ImageFormat.YUY2;
			} else if (format.equals("rgb565")) {
				result = ImageFormat.RGB_565;
			} else if (format.equals("jpeg")) {
				result = ImageFormat.JPEG;
			}
		}
		return result;
	}
	
}
