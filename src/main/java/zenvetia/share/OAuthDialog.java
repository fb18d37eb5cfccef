/*
 * Shows a sized dialog whose WebView runs a provider's web authorization page. The constructor
 * stores the provider, the optional URL and the listener, then shows the dialog, builds its views,
 * sizes its window and starts loading. OAuthLoadThread and OAuthWebViewClient work through this
 * dialog's package-private fields. With no URL given, the thread asks the provider for one off the
 * UI thread and posts the load to the main looper. The web client watches for the redirect URL,
 * reports the outcome and closes the dialog.
 */
package zenvetia.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.auth.AuthProvider;
import app.zenvetia.R;

public class OAuthDialog extends Dialog implements View.OnClickListener {

	ShareAuthListener listener;
	AuthProvider authProvider;
	String authUrl;
	WebView webView;
	private ImageView closeButton;
	ProgressBar progressBar;
	private View titleBar;

	public OAuthDialog(Context context, AuthProvider authProvider, String authUrl,
			ShareAuthListener listener) {
		super( context, R.style.ContentOverlay );
		this.authProvider = authProvider;
		this.authUrl = authUrl;
		this.listener = listener;
		// The dialog is shown before its content view is set and its window sized; setupWindow
		// runs right after, in the same constructor call.
		this.show();
		setupWindow();
	}

	public OAuthDialog(Context context, AuthProvider authProvider, ShareAuthListener listener) {
		this( context, authProvider, null, listener );
	}

	/**
	 * Landscape displays get 70% of the width and portrait ones 95%, with 80% of the height in
	 * both cases: 1280x720 gives 896x576, and 720x1280 gives 684x1024. initViews must run first,
	 * because loadUrlAsync uses the progress bar and, through the thread, the WebView.
	 */
	private void setupWindow() {
		initViews();
		final Display display = this.getWindow().getWindowManager().getDefaultDisplay();
		final Window window = this.getWindow();
		final WindowManager.LayoutParams params = window.getAttributes();
		if (display.getWidth() > display.getHeight()) {
			params.width = (int) (display.getWidth() * 0.7);
			params.height = (int) (display.getHeight() * 0.8);
		} else {
			params.width = (int) (display.getWidth() * 0.95);
			params.height = (int) (display.getHeight() * 0.8);
		}
		window.setAttributes(params);
		loadUrlAsync();
	}

	private void initViews() {
		final LayoutInflater inflater = (LayoutInflater) getContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_oauth, null);
		setContentView(view);
		titleBar = view.findViewById(R.id.oauth_title);
		titleBar.setBackgroundResource(iconForSns(authProvider.getPlatformId()));
		
		closeButton = (ImageView) findViewById(R.id.oauth_close);
		closeButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.oauth_webview);
		// The client gets this dialog so it can toggle the progress bar and dismiss the dialog
		// once the redirect URL appears.
		webView.setWebViewClient( new OAuthWebViewClient(this) );
		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		progressBar = (ProgressBar) findViewById(R.id.oauth_progress);
	}

	private void loadUrlAsync() {
		progressBar.setVisibility(View.VISIBLE);
		new OAuthLoadThread( this ).start();
	}

	@Override
	public void onClick(View v) {
		switch( v.getId() ) {
			case R.id.oauth_close : {
				dismiss();
				break;
			}
		}
	}
	
	// title background for the platform id
	private int iconForSns( final int platformId ) {
		int icon = R.drawable.sns_title_ws;
		switch (platformId) {
		case 1002:
			icon = R.drawable.sns_title_renren;
			break;
		case 1009:
			icon = R.drawable.sns_title_kaixin;
			break;
		case 1000:
			icon = R.drawable.sns_title_sina;
			break;
		case 1001:
			icon = R.drawable.sns_title_tencent;
			break;
		case 1010:
			icon = R.drawable.sns_title_netease;
			break;
		case 1011:
			icon = R.drawable.sns_title_sohu;
			break;
		case 1003:
			icon = R.drawable.sns_title_twitter;
			break;
		case 1004:
			icon = R.drawable.sns_title_facebook;
			break;
		case 1007:
			icon = R.drawable.sns_title_qzone;
			break;
		case 1008:
			icon = R.drawable.sns_title_tumblr;
			break;
		case 1012:
			icon = R.drawable.sns_title_kanbox;
			break;
		default:
			icon = R.drawable.sns_title_ws;
		}
		return icon;
	}

}
