/*
 * Sets up process-wide state at start. It installs the crash handler for uncaught exceptions,
 * loads share names and labels into ShareConstants, counts the launch, initialises feedback
 * sending and fixes IntentKeys.memoryLimit. On a configuration change it reloads the share arrays
 * from the current resources and removes two one-shot preferences when the stored selection equals
 * 1012.
 */
package app.zenvetia;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.reflect.ReflectionHelper;
import common.data.prefs.Preferences;
import wshz.zenvetia.settings.FeedbackSender;
import wshz.zenvetia.settings.IntentKeys;
import wshz.zenvetia.settings.LaunchConfig;
import wshz.zenvetia.share.platform.ShareConstants;

public class ZenveTiaApplication extends Application {

	 String crashLogDir;
	private CrashHandler crashHandler;
	 private boolean crashHandled;

	@Override
	public void onCreate() {

		this.crashHandled = false;
		/**初始化异常捕获类*/
		crashHandler = new CrashHandler(this,this);
		// Installed first, so exceptions thrown later in onCreate also reach it.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		ShareConstants.names = this.getResources().getStringArray(R.array.share_sns_names);
		ShareConstants.labels = this.getResources().getStringArray(R.array.share_sns_viewNames);

		Preferences preferences = Preferences.getInstance(this);
		LaunchConfig.countLaunch(this);
		FeedbackSender.init(this);
		IntentKeys.memoryLimit = preferences.getInt("limitMemory",-1);
		// -1 means no value has been stored yet. The first launch measures the memory class and
		// saves it, so later launches read the saved value instead.
		if(IntentKeys.memoryLimit == -1){
			IntentKeys.memoryLimit = getMemoryClassMb();
			preferences.putInt("limitMemory",IntentKeys.memoryLimit);
		}
	}

	/**
	 * 获取核心最大内存
	 */
	public int getMemoryClassMb(){
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		Class<?> oClass = am.getClass();
		// Calls ActivityManager.getMemoryClass through reflection; the value, in megabytes, is
		// raised to at least 6.
		Object object = ReflectionHelper.invoke(oClass,am,"getMemoryClass",null,null);
		Integer memoryClass = (Integer)object;
		if(memoryClass <6 ){
			memoryClass = 6;
		}
		return memoryClass;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("called automatelly");

		ShareConstants.names = this.getResources().getStringArray(R.array.share_sns_names);
		ShareConstants.labels = this.getResources().getStringArray(R.array.share_sns_viewNames);

		Preferences mPreference = Preferences.getInstance(this);
		int selection = mPreference.getInt("oneshot_current_selection",-1);

		if (selection == 1012) {
			mPreference.remove("oneshot_current_selection");
			mPreference.remove("oneshot_share_swit");
		}


		super.onConfigurationChanged(newConfig);
	}
}
