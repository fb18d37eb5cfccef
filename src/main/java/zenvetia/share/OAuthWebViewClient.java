/*
 * Drives the authorization dialog from page loads: each page start shows the progress bar and each
 * finish hides it. When a page starts at the provider's redirect URL, its parameters go to the
 * provider. The boolean outcome goes to the listener with the platform id, and the dialog closes.
 */
package zenvetia.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lib.sns.util.HttpHelper;

class OAuthWebViewClient extends WebViewClient {

	final OAuthDialog dialog;

	OAuthWebViewClient( OAuthDialog dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		dialog.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// query and fragment may carry the authorization result, so they are not printed
		System.out.println("onPageStarted --> " + url.replaceAll("[?#].*$", ""));
		dialog.progressBar.setVisibility(View.VISIBLE);
		final String redirectUrl = dialog.authProvider.getRedirectUrl();
		// The redirect is caught at page start, so that page is never passed to super.
		if (url.startsWith(redirectUrl)) {
			final int platformId = dialog.authProvider.getPlatformId();
			final Bundle params = HttpHelper.decodeUrl(url);
			boolean result = dialog.authProvider.handleAuthResult(params);
			if (result) {
				dialog.listener.onAuthResult(platformId, true);
			} else {
				dialog.listener.onAuthResult(platformId, false);
			}
			dialog.dismiss();
		} else {
			super.onPageStarted(view, url, favicon);
		}
	}

}
