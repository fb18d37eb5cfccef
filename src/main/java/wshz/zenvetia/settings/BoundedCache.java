package wshz.zenvetia.settings;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that keeps its values' total size under a bound by dropping the least recently used
 * ones. Subclasses say how big a value is and what happens to one that is dropped or replaced.
 */
public class BoundedCache<K, V> {
	/**
	 * Access order: get moves an entry to the end, so trimTo meets the least recently used entries
	 * first.
	 */
	private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(16, 0.75f, true);
	private final int maxSize;
	private int size;

	public BoundedCache(int maxSize) {
		this.maxSize = maxSize;
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized V put(K key, V value) {
		V old = map.put(key, value);
		size += sizeOfBitmap(key, value);
		if (old != null) {
			size -= sizeOfBitmap(key, old);
			// The replaced value is reported with evicted false, after its size was taken off.
			recycleEvicted(false, key, old, value);
		}
		// A value larger than the bound is dropped too, even the one just put.
		trimTo(maxSize);
		return old;
	}

	public synchronized void clear() {
		// -1 is below any size, so every entry is dropped and reported as evicted.
		trimTo(-1);
	}

	private void trimTo(int limit) {
		Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
		while (size > limit && it.hasNext()) {
			Map.Entry<K, V> eldest = it.next();
			it.remove();
			size -= sizeOfBitmap(eldest.getKey(), eldest.getValue());
			recycleEvicted(true, eldest.getKey(), eldest.getValue(), null);
		}
		// If sizes given at removal differ from those at insertion, the count is put back to 0
		// once the map is empty.
		if (map.isEmpty()) {
			size = 0;
		}
	}

	/** The size of one value, in the unit of the bound. */
	protected int sizeOfBitmap(K key, V value) {
		return 1;
	}

	/** Called for a value that was dropped (evicted) or replaced by newValue. */
	protected void recycleEvicted(boolean evicted, K key, V oldValue, V newValue) {
	}
}
