package zenvetia.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the list whenever the service broadcasts a task change.
 */
public class UploadManager$UploadListReceiver extends BroadcastReceiver {
	
	final UploadManager manager;
	
	public UploadManager$UploadListReceiver( UploadManager manager ) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		manager.adapter.notifyDataSetChanged();
	}
	
}
