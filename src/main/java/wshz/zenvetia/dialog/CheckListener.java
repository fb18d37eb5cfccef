/*
 * Callback passing the new checked state of a dialog check box.
 */
package wshz.zenvetia.dialog;

public interface CheckListener {

	void onCheckChanged(final boolean checked);
	
}
