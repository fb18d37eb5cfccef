/*
 * Binds each share task from the manager's task manager to a list row, using the position itself
 * as both item and id. Rows reuse a view holder kept in the view's tag. The task state picks the
 * indicator, the progress bar and the action button: -1 failed with retry, 2 waiting, 0 in
 * progress, 1 succeeded. A failed task may show the manager's one-time retry dialog, and success
 * clears that mark for the task. The thumbnail comes from the manager's cache, falling back to the
 * app icon, and the name, size and platform label come from the task.
 */
package zenvetia.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import app.zenvetia.R;
import wshz.zenvetia.beans.ShareTask;
import wshz.zenvetia.share.platform.ShareConstants;
import wshz.zenvetia.share.platform.ShareUtils;

/**
 * 待分享图片列表Adapter
 */
class UploadListAdapter extends BaseAdapter {
	
	final UploadManager manager;
	
	UploadListAdapter(UploadManager manager){
		this.manager = manager;
	}

	/**
	 * 获取分享任务数
	 */
	@Override
	public int getCount() {
		return manager.taskManager.getTaskCount();
	}

	/**
	 * 返回位置
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * 返回位置作为Id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 刷新各列数据
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UploadItemViewHolder holder;
		if (convertView == null) {
			// 列表首屏调用加载
			holder = new UploadItemViewHolder();
			convertView = LayoutInflater.from(manager).inflate(R.layout.item_upload_manager, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.upload_child_image_name);
			holder.sizeView = (TextView) convertView.findViewById(R.id.upload_child_image_size);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.upload_child_progress);
			holder.snsNameView = (TextView) convertView.findViewById(R.id.upload_child_sns_name);
			holder.indicatorView = (ImageView) convertView.findViewById(R.id.upload_child_indicate);
			holder.actionButton = (ImageButton) convertView.findViewById(R.id.upload_child_butn);
			holder.thumbnailView = (ImageView) convertView.findViewById(R.id.upload_child_image);
			convertView.setTag(holder);
		} else {
			// 缓存利用
			holder = (UploadItemViewHolder) convertView.getTag();
		}
		
		// 获取相应分享任务
		ShareTask task = manager.taskManager.getTask(position);
		
		// 获取任务状态指示图标
		ImageView indi = (ImageView)convertView.findViewById(R.id.upload_child_indicate);
		
		// 设置各任务状态下事件监听器
		holder.actionButton.setTag(Integer.valueOf(position));
		// The tag holds the position, so the manager, as click listener, can tell which row was
		// pressed. The same button acts as retry or delete depending on the state.
		holder.actionButton.setOnClickListener(manager);
		// Any other state value matches no case, which leaves visibility and images as a reused
		// row last had them.
		switch (task.taskState) {
		case -1:
			// 分享失败,替换显示为重试键
			holder.progressBar.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.VISIBLE);
			indi.setVisibility(View.VISIBLE);
			indi.setImageResource(R.drawable.share_fail);
			holder.actionButton.setImageResource(R.drawable.butn_bg_share_retry);
			if (manager.showOnceDialog != null) {
				// Shows the retry dialog once per task, and only while network type is not 0, so an
				// offline pass does not use up the task's one showing.
				if (0 != ShareUtils.getNetworkType(manager.getApplicationContext()) && !manager.showOnceDialog.tryMarkShown(task.getTaskId())) {
					manager.showOnceDialog.dismiss();
					manager.showOnceDialog.show();
				}
			}
			break;
		case 2:
			// 分享等待中,显示等待图标
			holder.progressBar.setVisibility(View.GONE);
			indi.setVisibility(View.VISIBLE);
			indi.setImageResource(R.drawable.upload_manager_wait);
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setImageResource(R.drawable.butn_bg_trash);
			break;
		case 0:
			// 分享处理中,显示进度条
			indi.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.actionButton.setVisibility(View.GONE);
			break;
		case 1:
			// 分享成功,显示成功标志
			holder.progressBar.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.VISIBLE);
			indi.setVisibility(View.VISIBLE);
			indi.setImageResource(R.drawable.share_succ);
			holder.actionButton.setImageResource(R.drawable.butn_bg_trash);
			if (manager.showOnceDialog != null) {
				// Clearing the mark lets the retry dialog show again if this task fails later.
				manager.showOnceDialog.unmarkShown(task.getTaskId());
			}
			break;
		}
		
		// 显示缩略图
		if (manager.thumbnailCache.containsKey(task.getSrcFilePath())) {
			holder.thumbnailView.setImageBitmap(manager.thumbnailCache.get(task.getSrcFilePath()));
		} else {
			holder.thumbnailView.setImageResource(R.drawable.icon);
		}

		// 设置相应分享任务文件信息
		File file = new File(task.getSrcFilePath());
		holder.nameView.setText(file.getName());
		// Size is whole KB, rounded down. At 1024 KB or more it switches to MB with two decimals,
		// so 1536 KB shows 1.50MB, and a missing file, whose length is 0, shows 0KB.
		int size = (int) (file.length() / 1024);
		if (size < 1024) {
			holder.sizeView.setText(size + "KB");
		} else {
			float psize = size / (float) 1024;
			holder.sizeView.setText(String.format("%.2f", psize) + "MB");
		}
		// The task's platform name is turned into an index into the labels array to get its
		// display name.
		holder.snsNameView.setText(ShareConstants.labels[ShareUtils.getPlatformIndex(task.getSnsName())]);
			
		return convertView;
	}

}
