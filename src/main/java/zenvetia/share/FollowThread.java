/*
 * Runs the given platform's follow() on its own thread once started. The stored activity is kept
 * in a field, but run() does not use it.
 */
package zenvetia.share;

import wshz.zenvetia.share.platform.SharePlatform;

/**
 * 账号关注线程
 */
class FollowThread extends Thread {
	
	final ShareActivity activity;
	
	private final SharePlatform account;
	
	FollowThread(ShareActivity activity, SharePlatform account){
		super();
		this.activity = activity;
		this.account = account;
	}

	/**
	 * 线程运行
	 */
	@Override
	public void run() {
		account.follow();
	}

}
