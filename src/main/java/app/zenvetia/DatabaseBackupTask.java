/*
 * Copies the database file ZenveTia.db into a .db_backup folder under the app storage directory,
 * creating that folder first. As a Runnable it runs on whatever thread the caller chooses, and
 * copy errors are only printed.
 */
package app.zenvetia;

import java.io.File;
import java.io.IOException;

import wshz.zenvetia.settings.AppStorage;

class DatabaseBackupTask implements Runnable {
	
	final ZenveTiaActivity activity;
	
	DatabaseBackupTask(ZenveTiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run(){
		File file = activity.getDatabasePath("ZenveTia.db");
		File dir = new File(AppStorage.getInstance().getAppDir()+".db_backup/");
		if(!dir.exists()) dir.mkdirs();
		File bakfile = new File(AppStorage.getInstance().getAppDir()+".db_backup/ZenveTia.db");
		try {
			activity.cacheManager.copyFile(file,bakfile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
