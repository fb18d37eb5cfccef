/*
 * Gets the page index and count from ScrollSyncer while scrolling and once settled.
 */
package zenvetia.widget;

public interface ScrollCallback {
	public void onScrolling(int index, int count);

	public void onScrollSettled(int index, int count);
}
