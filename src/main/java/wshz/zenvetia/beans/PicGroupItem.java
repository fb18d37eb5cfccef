package wshz.zenvetia.beans;

import java.io.Serializable;

/** A GIF of a playlist, by its file name in the app folder. */
public class PicGroupItem implements Serializable {
	/**
	 * Kept fixed so saved items still read after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	public String name;

	public String getName() {
		return name;
	}
}
