package zenvetia.share;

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
		// loadUrl is called from this background thread, not the UI thread.
		dialog.webView.loadUrl( dialog.authUrl );
	}

}
