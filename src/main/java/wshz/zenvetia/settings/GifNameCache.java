package wshz.zenvetia.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the GIF being made (names, in order) and the frames captured since the last
 * commit (pending). Read by the drawing and encoding threads while the screens change it.
 */
public class GifNameCache {
	private static final GifNameCache instance = new GifNameCache();
	/**
	 * names holds every picture of the GIF. pending holds only frames captured by addName since
	 * the last commit.
	 */
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<String> pending = new ArrayList<String>();

	public static GifNameCache getInstance() {
		return instance;
	}

	public synchronized int size() {
		return names.size();
	}

	/**
	 * The index must be below size(). size() and nameAt are locked separately, so another thread
	 * may change the list between the two calls.
	 */
	public synchronized String nameAt(int index) {
		return names.get(index);
	}

	public synchronized int pendingSize() {
		return pending.size();
	}

	public synchronized String pendingNameAt(int index) {
		return pending.get(index);
	}

	/** A captured frame: it is a picture of the GIF and a pending frame. */
	public synchronized void addName(String path) {
		names.add(path);
		pending.add(path);
	}

	/**
	 * Added to names only; these never become pending.
	 */
	public synchronized void addNames(List<String> paths) {
		names.addAll(paths);
	}

	public synchronized void removeName(String path) {
		// Removes only the first equal entry. pending is left as it is.
		names.remove(path);
	}

	public synchronized void clear() {
		// pending is kept. commit clears both lists.
		names.clear();
	}

	public synchronized void commit() {
		names.clear();
		pending.clear();
	}
}
