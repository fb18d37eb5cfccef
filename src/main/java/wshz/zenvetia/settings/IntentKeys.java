package wshz.zenvetia.settings;

import java.util.HashSet;
import java.util.Set;

/** Values the screens share while the process lives, and the key of the GIF-path extra. */
public class IntentKeys {
	/** Extra that carries a GIF's full path between screens. */
	public static final String IMAGE_PATH = "GifPath";

	/**
	 * Plain statics: they are lost when the process ends and are not synchronized between threads.
	 */
	public static int memoryLimit;
	public static float screenInches;
	public static boolean appExited;

	/** GIF quality: 1 small, 2 large; qualitySizes gives the longest frame side for each. */
	public static int quality = 2;
	/**
	 * quality indexes this array directly: 1 gives 320 and 2 gives 480.
	 */
	public static final int[] qualitySizes = { 240, 320, 480 };

	public static final int defaultDelay = 200;
	public static int delayTime = defaultDelay;
	public static int frameEffect;
	public static int frameColorIndex;
	public static boolean reversed;
	public static int gifNameIndex;
	public static int lastFileIndex;

	/** Folder names shown with a leading "*". */
	public static final Set<String> hiddenFolderNames = new HashSet<String>();
}
