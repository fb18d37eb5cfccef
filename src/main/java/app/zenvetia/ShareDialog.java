/*
 * Dialog listing share platforms for the one-shot share setting. initViews builds the list with
 * ShareListAdapter and ShareItemClickListener, wires the cancel button, and sizes the background
 * to the screen. The dialog is also the login listener for a platform. On a verified token, it
 * saves the platform id as the current selection, sets that platform's flag to true and has the
 * owner show it. show refreshes the adapter so the check marks follow the latest saved selection.
 */
package app.zenvetia;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import wshz.zenvetia.dialog.BaseDialog;
import zenvetia.share.ShareAuthListener;
import wshz.zenvetia.share.platform.ShareUtils;

class ShareDialog extends BaseDialog implements ShareAuthListener{
	
	final ShareSettingItem owner;
	
	private ShareListAdapter adapter;

	public ShareDialog(ShareSettingItem owner,Context context, int theme) {
		super(context, theme);
		this.owner = owner;
	}

	@Override
	protected void initViews() {
		adapter = new ShareListAdapter(this);
		setContentView(R.layout.dialog_oneshot_choose);
		View dialogView = findViewById(R.id.dialog_bg);
		ListView list = (ListView) findViewById(R.id.setting_dialog_sns_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ShareItemClickListener(this));
		Button cancel = (Button) findViewById(R.id.setting_dialog_sns_cancel);
		cancel.setOnClickListener(new ShareCancelListener(this));
		
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams lp = dialogView.getLayoutParams();
		// Landscape takes 70% of the width and 80% of the height, and portrait takes 90% and 70%.
		// For example, a 1280x720 landscape screen gives a 896x576 background.
		if (d.getWidth() > d.getHeight()) {
			lp.width = (int) (d.getWidth() * 0.7);
			lp.height = (int) (d.getHeight() * 0.8);

		} else {
			lp.width = (int) (d.getWidth() * 0.9);
			lp.height = (int) (d.getHeight() * 0.7);
		}
		dialogView.setLayoutParams(lp);
	}

	@Override
	public void onAuthResult(int id, boolean TokenVerified) {
		// An unverified result saves nothing and leaves the setting row as it is.
		if (TokenVerified) {
			owner.activity.prefs.putInt("oneshot_current_selection", id);
			String platformName = ShareUtils.getPlatformName(id);
			owner.activity.prefs.putBoolean(platformName, true);
			owner.applySelection(id);
		}
	}
	
	@Override
	public void show(){
		super.show();
		// The adapter is null until initViews has run.
		if(null != adapter) adapter.notifyDataSetChanged();
			
	}

}
