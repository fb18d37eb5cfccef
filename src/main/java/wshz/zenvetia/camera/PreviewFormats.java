package wshz.zenvetia.camera;

/**
 * Maps preview format names to the ImageFormat constants; anything not listed gives 0.
 */
public final class PreviewFormats {

	public static int parseFormat(String format) {
		int result = 0;
		if (format != null) {
			if (format.equals("yuv422sp")) {
				result = 16;
			} else if (format.equals("yuv420sp")) {
				result = 17;
			} else if (format.equals("yuv422i-yuyv")) {
				result = 20;
			} else if (format.equals("rgb565")) {
				result = 4;
			} else if (format.equals("jpeg")) {
				result = 256;
			}
		}
		return result;
	}
	
}
