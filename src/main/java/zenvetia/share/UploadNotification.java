/*
 * Keeps one ongoing status-bar notification, id 1943, in step with upload progress. Each handled
 * message carries total, failed and done counts. A total larger than the last one seen counts as
 * tasks added: it cancels and reposts the notification with a toast. Otherwise the text and icon
 * show the remaining work or completion. Tapping the notification opens UploadManager. lastCount
 * starts at zero, so the first message with any tasks counts as an addition.
 */
package zenvetia.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.zenvetia.R;
import wshz.zenvetia.settings.MessageToaster;

/**
 * 分享管理状态栏提示信息
 */
public class UploadNotification extends Handler {

	private RemoteViews remoteViews;

	// 分享任务各项属性
	private int lastCount;
	private int totalCount;
	private int doneCount;
	private int failedCount;
	private int remainingCount;
	private Context context;
	private Notification notification;
	private Resources resources;
	private final int notificationId = 1943;
	private NotificationManager notificationManager;
	/**
	 * Reused scratch buffer for the result line. It is emptied after each use so texts do not
	 * accumulate.
	 */
	private StringBuffer resultBuffer;
	
	/**
	 * 构造器
	 * @param context Application
	 * @param layoutId 布局ID
	 */
	public UploadNotification(Context context, int layoutId) {
		this.context = context;
		initNotification(layoutId);
	}

	/**
	 * 初始化通知栏
	 * @param layoutId 布局ID
	 */
	private void initNotification(int layoutId) {
		remoteViews = new RemoteViews(context.getPackageName(), layoutId);
		resources = context.getResources();

		// API level 14 and later get white text, and older levels get black.
		if (Build.VERSION.SDK_INT >= 14) {
			remoteViews.setTextColor(R.id.noti_share_process, Color.WHITE);
			remoteViews.setTextColor(R.id.noti_share_result, Color.WHITE);
		} else {
			remoteViews.setTextColor(R.id.noti_share_process, Color.BLACK);
			remoteViews.setTextColor(R.id.noti_share_result, Color.BLACK);
		}

		notification = new Notification();
		// FLAG_ONGOING_EVENT keeps the notification from being removed by the user's clear-all
		// action.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.contentView = remoteViews;

		Intent notificationIntent = new Intent(context, UploadManager.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		resultBuffer = new StringBuffer();
	}

	/**
	 * 更新通知栏显示内容
	 * @param msg 消息
	 */
	private void updateNotification(Message msg) {
		// Message fields are reused as counts: what=total, arg1=failed, arg2=done.
		totalCount = msg.what;
		failedCount = msg.arg1;
		doneCount = msg.arg2;
		// Remaining is whatever is neither failed nor done. For example, total 10, failed 2 and
		// done 5 gives 3 remaining and a handled count of 7.
		remainingCount = msg.what - msg.arg1 - msg.arg2;

		if (lastCount < totalCount) {
			notificationManager.cancel(notificationId);  // 取消之前通知栏界面
			notification.icon = R.anim.notification_anim;
			notification.tickerText = "";
			MessageToaster.getInstance().show(context, R.string.share_noti_added, Toast.LENGTH_LONG);
	
			// 设置待处理分享任务数及已分享图片数及失败数
			remoteViews.setTextViewText(R.id.noti_share_process, String.format(
					resources.getString(R.string.share_noti_process_1), remainingCount));
			resultBuffer.append(String.format(resources.getString(R.string.share_noti_result_1), doneCount + failedCount));
			resultBuffer.append(" ");
			resultBuffer.append(String.format(resources.getString(R.string.share_noti_result_2), failedCount));
			remoteViews.setTextViewText(R.id.noti_share_result, resultBuffer.toString());
			resultBuffer.delete(0, resultBuffer.length());
		} else if (lastCount >= totalCount) {
			notification.tickerText = "";
			// A remaining count of zero or below is treated as all finished.
			if (remainingCount <= 0) {
				// 全部分享完成
				remoteViews.setTextViewText(R.id.noti_share_process, resources.getString(R.string.share_noti_process_2));
				// noti_ok is chosen only when nothing failed; any failure picks noti_error.
				if (failedCount == 0) {
					notification.icon = R.drawable.noti_ok;
				} else {
					notification.icon = R.drawable.noti_error;
				}
			} else {
				// 仍有待处理任务
				notification.icon = R.anim.notification_anim;
				remoteViews.setTextViewText(R.id.noti_share_process, String.format(
						resources.getString(R.string.share_noti_process_1), remainingCount));
			}
			resultBuffer.append(String.format(resources.getString(R.string.share_noti_result_1), doneCount + failedCount));
			resultBuffer.append(" ");
			resultBuffer.append(String.format(resources.getString(R.string.share_noti_result_2), failedCount));
			remoteViews.setTextViewText(R.id.noti_share_result, resultBuffer.toString());
			resultBuffer.delete(0, resultBuffer.length());
		}

		notification.when = System.currentTimeMillis();
		remoteViews.apply(context, null);
		notificationManager.notify(notificationId, notification);
		// Saved after posting, so the next message compares against this total.
		lastCount = totalCount;
	}

	/**
	 * 处理消息
	 */
	@Override
	public void handleMessage(Message msg) {
		updateNotification(msg);
	}
}
