/*
 * Feeds the share-target list with one row per platform, taking the label and the key at the same
 * index from two parallel arrays. Each row's checkbox and login button carry the row position as a
 * tag and report to the activity, which serves as both check-change and click listener. A row is
 * checked only when its key is in the activity's selectedSns. The button reads logout only when
 * both the stored preference flag and the platform's own isLoggedIn are true; otherwise it reads
 * login.
 */
package zenvetia.share;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import app.zenvetia.R;
import wshz.zenvetia.share.platform.ShareConstants;
import wshz.zenvetia.share.platform.ShareUtils;
import wshz.zenvetia.share.platform.SharePlatform;

/**
 * 微博分享目标列表Adapter。检查微博是否登录
 */
class SnsListAdapter extends BaseAdapter {

	final ShareActivity activity;
	
	// 支持的SNS服务商显示名称及键名
	private String snsNames [] = ShareConstants.labels;
	/**
	 * This array must be at least as long as snsNames, because getCount uses the labels' length
	 * and getView indexes the keys by the same position.
	 */
	private String snsKeys [] = ShareConstants.names;
	
	SnsListAdapter(ShareActivity activity){
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return snsNames.length;
	}

	@Override
	public Object getItem(int position) {
		return snsNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = activity.inflater.inflate(R.layout.item_share_snslist, null);
		}

		// 保存SNS名称
		convertView.setTag(snsKeys[position]);

		// 设置分享目标勾选框
		CheckBox selectedSns = (CheckBox) convertView.findViewById(R.id.snslist_checkBox);
		selectedSns.setText(snsNames[position]);
		selectedSns.setCompoundDrawablesWithIntrinsicBounds(ShareUtils.getPlatformIcon(snsKeys[position]),0,0,0);
		selectedSns.setTag(Integer.valueOf(position));
		// The listener is attached before setChecked below, so a programmatic change of check
		// state also reaches the activity's listener.
		selectedSns.setOnCheckedChangeListener(activity);

		// 如果之前已经选中则根据分享列表更新界面
		if (activity.selectedSns.contains(snsKeys[position])) {
			selectedSns.setChecked(true);
		} else {
			selectedSns.setChecked(false);
		}
		
		// 设置分享目标登录按钮
		Button logon = (Button) convertView.findViewById(R.id.snslist_logon);
		logon.setTag(Integer.valueOf(position));
		logon.setOnClickListener(activity);
		
		// 分享目标已登录则显示注销按钮,否则显示登陆按钮
		boolean isLoggedIn = activity.preferences.getBoolean(snsKeys[position], false);
		if (isLoggedIn) {
			// A stored true flag is checked again against the platform itself, so a session that
			// has ended is caught when the row is drawn.
			SharePlatform account = SharePlatform.forName(activity, snsKeys[position]);
			isLoggedIn = account.isLoggedIn();
			if (!isLoggedIn) {
				logon.setText(R.string.share_login);
				logon.setTextColor(activity.getResources().getColorStateList(R.color.text_black_white));
				logon.setBackgroundResource(R.drawable.btn_bg_gray);
				// Drops the stale stored flag when the platform reports it is no longer logged in,
				// and the platform from the selection.
				activity.preferences.remove(snsKeys[position]);
				activity.selectedSns.remove(snsKeys[position]);
				selectedSns.setChecked(false);
			} else {
				logon.setText(R.string.share_logout);
				logon.setBackgroundResource(R.drawable.butn_bg_share_logout);
				logon.setTextColor(Color.BLACK);
			}
		} else {
			logon.setText(R.string.share_login);
			logon.setTextColor(activity.getResources().getColorStateList(R.color.text_black_white));
			logon.setBackgroundResource(R.drawable.btn_bg_gray);
		}
		
		return convertView;
	}

}
