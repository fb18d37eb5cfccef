package wshz.zenvetia.settings;

/** A width and a height. */
public class IntPair {
	/**
	 * getFileSize puts the width first and the height second. Both fields can be changed.
	 */
	public int first;
	public int second;

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}
}
