/*
 * On its own thread, restores ZenveTia.db from the .db_backup copy under app storage, but only
 * when the database file is missing. An existing database is never touched. The database's parent
 * directory is created first so the copy has a place to write, and copy errors are only printed.
 */
package app.zenvetia;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import wshz.zenvetia.settings.AppStorage;

class DatabaseRestoreThread extends Thread {
	
	final ZenveTiaActivity activity;
	
	DatabaseRestoreThread(ZenveTiaActivity activity) {
		this.activity = activity;
	}

	public void run(){
		File file = activity.getDatabasePath("ZenveTia.db");
		File parent = new File(file.getParent());
		if(!parent.exists()) parent.mkdirs();
		if(!file.exists()){
			Log.w("com.zenvetia.ZenveTiaActivity", "No Database File");
			File bakfile = new File(AppStorage.getInstance().getAppDir()+".db_backup/ZenveTia.db");
			try {
				activity.cacheManager.copyFile(bakfile,file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
