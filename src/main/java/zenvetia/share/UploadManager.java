/*
 * Lists share upload tasks from the ShareTaskManager singleton and lets the user retry failed
 * ones, remove others or clear them all. Each resume rebuilds the views and registers a receiver,
 * and each pause unregisters it. Updates broadcast by ShareTaskService as "UploadManagerUpdate"
 * therefore refresh the list only while this screen is in front. UploadListHandler gets message 1
 * shortly after each resume and whenever scrolling stops.
 */
package zenvetia.share;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import app.zenvetia.BaseActivity;
import app.zenvetia.R;
import wshz.zenvetia.beans.ShareTask;
import wshz.zenvetia.dialog.ShowOnceDialog;
import wshz.zenvetia.settings.BitmapUtils;
import wshz.zenvetia.share.platform.ShareTaskManager;
import zenvetia.widget.TopBar;

public class UploadManager extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private View noTaskIndicator;
	ListView listView;
	UploadListAdapter adapter;
	/**
	 * Weak keys let an entry go once its path string is no longer referenced elsewhere; the
	 * synchronized wrapper allows use from more than one thread.
	 */
	Map<String, Bitmap> thumbnailCache = Collections.synchronizedMap(new WeakHashMap<String, Bitmap>());
	private NotificationManager notificationManager;
	ShowOnceDialog showOnceDialog;

	ShareTaskManager taskManager;
	UploadListHandler handler = new UploadListHandler(this);
	private UploadListReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_manager);
		taskManager = ShareTaskManager.getInstance(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
		showOnceDialog = new ShowOnceDialog(this, R.style.DialogStyle, null);
	}

	@Override
	protected void onResume() {
		registerUploadReceiver();
		initViews();
		// With no tasks left after cleanAndCount, every notification is cancelled and the empty
		// indicator replaces the list.
		if (taskManager.cleanAndCount() == 0) {
			notificationManager.cancelAll();
			listView.setVisibility(View.GONE);
			noTaskIndicator.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noTaskIndicator.setVisibility(View.GONE);
		}
		handler.sendEmptyMessageDelayed(1, 200);
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterUploadReceiver();
		super.onPause();
	}

	private void registerUploadReceiver() {
		receiver = new UploadListReceiver(this);
		final IntentFilter filter = new IntentFilter();
		filter.addAction("UploadManagerUpdate");
		registerReceiver(receiver, filter);
	}
	
	private void unregisterUploadReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	Bitmap loadThumbnail(String imagePath) {
		// Decodes the image scaled to 80x80, rounds its corners and recycles the intermediate
		// bitmap, so only the rounded one is returned.
		Bitmap bitmap = BitmapUtils.decodeFileScaled(imagePath, 80, 80, Bitmap.Config.ARGB_8888);
		Bitmap thumbnail = BitmapUtils.roundCornersDefault(bitmap);
		bitmap.recycle();
		return thumbnail;
	}
	
	private void initViews() {
		TopBar topBar = new TopBar( this, R.id.layout_top );
		topBar.setTitle(R.string.menu_upload_manager_title);
		topBar.actionButton.setVisibility(View.VISIBLE);
		topBar.actionButton.setText( R.string.menu_clear );
		topBar.backButton.setOnClickListener( this );
		topBar.actionButton.setOnClickListener( this );
		
		listView = (ListView) findViewById( R.id.upload_list );
		listView.setOnScrollListener( this );
		adapter = new UploadListAdapter( this );
		listView.setAdapter( adapter );
		noTaskIndicator = findViewById(R.id.upload_no_task_indicator);
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.top_btn: {
			// Clearing also cancels every notification and resets the shown-once marks.
			taskManager.clearTasks();
			notificationManager.cancelAll(); 
			adapter.notifyDataSetChanged();
			showOnceDialog.clearShown();
			break;
		}
		case R.id.upload_child_butn: {// retry or delete button of a task row
			// Row buttons carry their list position as an Integer tag. A failed task (-1) gets its
			// shown-once mark cleared and is set to 2 and redrawn. It is retried on a new
			// UploadTaskThread, and the notification whose id is its index is cancelled. Tasks in
			// state 1 or 2 are removed, and the adapter is notified in every case.
			final int position = (Integer)v.getTag();
			final ShareTask task = taskManager.getTask( position );
			switch ( task.taskState ) {
			case -1: { //重传
				if(showOnceDialog!=null)
					showOnceDialog.unmarkShown( task.getTaskId() );
				task.taskState = 2 ;
				adapter.notifyDataSetChanged();
				new UploadTaskThread(this, task).start();
				notificationManager.cancel(taskManager.indexOfTask(task));
				break;
			}
			case 1: {//删除
				taskManager.removeTask( position );
				break;
			}
			case 2: {
				taskManager.removeTask( position );
				break;
			}
			default : {
			}
			}
			// notify the adapter that the dataset has been changed after the removal of the item
			adapter.notifyDataSetChanged();
			break;
		}
		case R.id.top_back: {
			finish();
			break;
		}
		default : {
		}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 0 is AbsListView's idle state, so message 1 goes out once scrolling stops.
		if (scrollState == 0) {
			handler.sendEmptyMessage(1);
		}
	}

	static class UploadListReceiver extends BroadcastReceiver {
	
		final UploadManager manager;
	
		UploadListReceiver( UploadManager manager ) {
			this.manager = manager;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast only redraws the list through the adapter.
			manager.adapter.notifyDataSetChanged();
		}
	
	}
}
