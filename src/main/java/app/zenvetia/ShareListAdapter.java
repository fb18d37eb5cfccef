/*
 * Fills the platform rows of ShareDialog, one row per label. Each row's icon is looked up by the
 * matching platform name, and a check mark sits on the row of the saved selection. The selection
 * is read from prefs in every getView, so notifyDataSetChanged in ShareDialog.show brings the
 * marks up to date.
 */
package app.zenvetia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import wshz.zenvetia.share.platform.ShareConstants;
import wshz.zenvetia.share.platform.ShareUtils;

class ShareListAdapter extends BaseAdapter{

	final ShareDialog dialog ;
	/**
	 * labels and platformNames must line up by index; the row shows the label and looks up the
	 * icon by name.
	 */
	private String[] labels = ShareConstants.labels;
	private String[] platformNames = ShareConstants.names;

	public ShareListAdapter(ShareDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(dialog.owner.activity).inflate(
					R.layout.item_setting_dialog_snslist, null);
		}
		convertView.setTag(position);

		ImageView logo = (ImageView) convertView
				.findViewById(R.id.setting_dialog_sns_item_logo);
		logo.setImageResource(ShareUtils
				.getPlatformIcon(platformNames[position]));
		TextView name = (TextView) convertView
				.findViewById(R.id.setting_dialog_sns_item_name);
		name.setText(labels[position]);
		// The saved value is a platform id, not a list position, so it is turned into a name and
		// then into a row index. Only the row whose position equals that index shows the on check.
		int currSelectId = dialog.owner.activity.prefs.getInt("oneshot_current_selection", -1);
		String platformName = ShareUtils.getPlatformName(currSelectId);
		int rowIndex = ShareUtils.getPlatformIndex(platformName);
		// Both branches set the background because a recycled row may still show the on check from
		// an earlier position.
		if (position == rowIndex) {
			ImageView button = (ImageView) convertView
					.findViewById(R.id.setting_dialog_sns_item_butn);
			button.setBackgroundResource(R.drawable.sns_check_on_normal);
		} else {
			ImageView button = (ImageView) convertView
					.findViewById(R.id.setting_dialog_sns_item_butn);
			button.setBackgroundResource(R.drawable.sns_check_off_normal);
		}
		return convertView;
	}
}
