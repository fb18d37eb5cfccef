/*
 * Holds a width and height, set directly or parsed from a "WxH" string; equality and the hash use
 * only those two values, not owner.
 */
package wshz.zenvetia.camera;

public class PreviewSize {

	public int width;
	
	public int height;
	
	final CameraWrapper owner;
	
	public PreviewSize(CameraWrapper owner, int width, int height) {
		super();
		this.owner = owner;
		this.width = width;
		this.height = height;
	}
		
	public PreviewSize(CameraWrapper owner, String value) {
		super();
		this.owner = owner;
		parseSize(value);
	}
	
	/**
	 * Digits before the first "x" form the width and digits after it the height, and other
	 * characters are skipped, so " 640x480" gives 640 by 480. No "x", or one at index 0, leaves 0
	 * by 0.
	 */
	public void parseSize(String value) {
		width = 0;
		height = 0;
		int index = value.indexOf("x");
		if (index <= 0) {
			return;
		}

		for (int i = 0; i < index; i++) {
			int c = value.codePointAt(i) - '0';
			if (c > -1 && c < 10) {
				width = c + width * 10;
			}
		}
		
		for (int i = index + 1; i < value.length(); i++) {
			int c = value.codePointAt(i) - '0';
			if (c > -1 && c < 10) {
				height = c + height * 10;
			}
		}
	}
	
	@Override
	public boolean equals(Object another) {
		if (another instanceof PreviewSize) {
			PreviewSize size = ((PreviewSize) another);
			return width == size.width && height == size.height;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return width * 32713 + height;
	}
}
