/*
 * Told by ShowOnceDialog after its OK button has dismissed it.
 */
package wshz.zenvetia.dialog;

public interface OkListener {
	
	void onOk();
	
}
