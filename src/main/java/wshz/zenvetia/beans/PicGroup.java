/*
 * Keeps a serializable list of playlist items and a starting index; getItems hands out the live
 * list, so changes made through it change the group.
 */
package wshz.zenvetia.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A playlist of GIFs and the one to show first. */
public class PicGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private final ArrayList<PicGroupItem> items = new ArrayList<PicGroupItem>();
	private int groupIndex;

	/**
	 * The index is stored as given, not checked against the list's size.
	 */
	public void setGroupIndex(int index) {
		groupIndex = index;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void addItems(List<? extends PicGroupItem> list) {
		items.addAll(list);
	}

	public ArrayList<PicGroupItem> getItems() {
		return items;
	}
}
