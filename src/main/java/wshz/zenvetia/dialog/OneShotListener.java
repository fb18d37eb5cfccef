/*
 * onSelected for the saved-platform entry, onMore for the other one.
 */
package wshz.zenvetia.dialog;

public interface OneShotListener {

	void onSelected();
	
	void onMore();
	
}
