package zenvetia.share;

public interface ShareAuthListener {

	/**
	 * 登录授权回调
	 * 
	 * @param result
	 *            授权返回的结果
	 */
	void onAuthResult(int platformId, boolean result);

}
