package zenvetia.share;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 分享列表项UI
 */
class UploadItemViewHolder {
	
	// 缩略图
	ImageView thumbnailView;
	// 任务状态指示图
	ImageView indicatorView;
	// 文件名
	TextView nameView;
	// 文件大小
	TextView sizeView;
	// 分享目标
	TextView snsNameView;
	// 删除或重试按钮
	ImageButton actionButton;
	// 上传中状态进度条
	ProgressBar progressBar;
}
