package wshz.zenvetia.camera;

/**
 * 
 * 通知摇晃状态
 * state: 0 开始摇晃，1 摇晃中，2 停止摇晃
 *
 */
public interface ShakeListener {
	
	/**
	 * Called with state 0 once when shaking begins, 1 for every shaking reading, and 2 when motion
	 * settles.
	 */
	public void onShakeStateChanged(final int state, final ShakeDetector detector);

}
