package zenvetia.share;

import android.os.Handler;
import android.os.Looper;

/**
 * Fetches the auth URL off the UI thread, because getAuthUrl may block.
 */
class OAuthLoadThread extends Thread {

	final OAuthDialog dialog;

	OAuthLoadThread( OAuthDialog dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		if ( dialog.authUrl == null ) {
			dialog.authUrl = dialog.authProvider.getAuthUrl();
		}
		// The WebView is only used on the UI thread, so the load is posted to the main looper.
		new Handler( Looper.getMainLooper() ).post( new Runnable() {
			public void run() {
				dialog.webView.loadUrl( dialog.authUrl );
			}
		} );
	}

}
