/*
 * Finds a top bar's back, action and home buttons and its title inside a container view. It
 * exposes the buttons for callers to wire up and wraps the title setters.
 */
package zenvetia.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.zenvetia.R;

public class TopBar {
	private TextView titleView;
	public ImageButton backButton;
	public Button actionButton;
	public ImageButton homeButton;
	
	public TopBar(Activity activity, int topbar) {
		View view = activity.findViewById(topbar);
		backButton = (ImageButton) view.findViewById(R.id.top_back);
		actionButton = (Button) view.findViewById(R.id.top_btn);
		homeButton = (ImageButton) view.findViewById(R.id.top_home);
		titleView = (TextView) view.findViewById(R.id.top_title);
	}
	
	/**
	 * Takes a string resource id.
	 */
	public void setTitle(int title) {
		titleView.setText(title);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}
