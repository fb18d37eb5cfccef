package wshz.zenvetia.dialog;

public interface WarnListener {
	
	/**
	 * @param result -1 确定，-2 取消
	 */
	void onResult(final int result);

}
