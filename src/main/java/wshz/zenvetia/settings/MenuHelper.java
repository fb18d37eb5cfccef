package wshz.zenvetia.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.zenvetia.R;
import zenvetia.share.UploadManager;

/** The app's own options menu: a popup at the bottom of the screen with the upload manager entry. */
public class MenuHelper implements View.OnClickListener {
	private final Activity activity;
	private PopupWindow popup;

	public MenuHelper(Activity activity) {
		this.activity = activity;
	}

	/** One item, so that the menu key opens the panel at all. */
	public void createMenu(Menu menu) {
		// Item id 1, taken from the same title string as the popup.
		menu.add(0, 1, 0, R.string.menu_upload_manager_title);
	}

	/** Shows the popup instead of the system panel, which it suppresses by returning false. */
	public boolean showMenu(int featureId, Menu menu, View anchor) {
		// Built once and reused on later presses.
		if (popup == null) {
			TextView entry = new TextView(activity);
			entry.setText(R.string.menu_upload_manager_title);
			entry.setTextColor(Color.WHITE);
			entry.setBackgroundColor(0xff333333);
			entry.setGravity(Gravity.CENTER);
			entry.setPadding(0, 30, 0, 30);
			entry.setOnClickListener(this);
			// Focusable, so the popup takes key events while it is shown.
			popup = new PopupWindow(entry, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popup.setOutsideTouchable(true);
		}
		// A second menu press hides the popup.
		if (popup.isShowing()) {
			popup.dismiss();
		} else if (anchor != null) {
			popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
		return false;
	}

	public void dismissMenu() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	public void onClick(View view) {
		// Dismissed before the next screen starts, so the popup window is not left attached to
		// this activity.
		dismissMenu();
		activity.startActivity(new Intent(activity, UploadManager.class));
	}
}
