/*
 * Runs the share upload queue in the background. Starting the service starts one TaskThread over
 * the ShareTaskManager singleton, and destroying it stops the manager and interrupts that thread.
 * The thread reports queue changes to onTasksChanged, which broadcasts "UploadManagerUpdate" for
 * the upload list screen and sends counts to a notification handler. The public static fields
 * expose whether the service runs and which thread it owns.
 */
package zenvetia.share;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import app.zenvetia.R;
import wshz.zenvetia.beans.ShareTask;
import wshz.zenvetia.share.platform.ShareTaskManager;
import wshz.zenvetia.share.platform.TaskListener;
import wshz.zenvetia.share.platform.TaskThread;

public class ShareTaskService extends Service implements TaskListener {
	public static boolean running = false;
	public static TaskThread taskThread;
	public static long startTime = 0;
	
	private ShareTaskManager manager;
	private Handler handler;
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("ShareTaskService", "==== ShareTaskService Started ====");
		running = true;
		manager = ShareTaskManager.getInstance((Context) this);
		// A later start while the thread runs leaves it alone, so no task is uploaded twice.
		if (taskThread == null || !taskThread.isAlive()) {
			handler = new UploadNotification(this, R.layout.notification_share);
			startShareThread();
		}
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.i("ShareTaskService", "==== ShareTaskService destroied ====");
		running = false;
		stopShareThread();
		super.onDestroy();
	}
	
	@Override
	public void onTasksChanged(ArrayList taskList) {
		sendBroadcast(new Intent("UploadManagerUpdate"));
		// what carries the task count, arg1 the failed tasks (state -1) and arg2 the succeeded
		// ones (state 1): five tasks with one failed and three done give 5, 1 and 3. Other states
		// count only in what.
		Message msg = handler.obtainMessage();
		msg.what = taskList.size();
		for ( Iterator it = taskList.iterator() ; it.hasNext() ; ) {
			final int state = ((ShareTask)it.next()).taskState;
			switch ( state ) {
			case -1: // failed
				msg.arg1 += 1;
				break;
			case 1: // succeeded
				msg.arg2 += 1;
				break;
			}
		}
		handler.sendMessage(msg);
	}
	
	private void startShareThread(){
		taskThread = new TaskThread(manager, this);
		Log.i( "ShareTaskService", "shareTaskThread's ID-->"+taskThread.getId() );
		taskThread.start();
	}
	
	private void stopShareThread(){
		manager.stop();
		if(taskThread!=null && taskThread.isAlive()){
			taskThread.interrupt();
		}
	}

	
	
}
