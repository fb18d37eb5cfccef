package wshz.zenvetia.share.platform;

/** The networks' keys and their shown names, in the same order; filled by the application. */
public class ShareConstants {
	/**
	 * null until the application fills them. The same index means the same network in both arrays.
	 */
	public static String[] names;
	public static String[] labels;
}
