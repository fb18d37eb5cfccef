/*
 * Base for the app's activities. Each instance registers with ActivityStack on create and leaves
 * it on destroy, and logs each lifecycle step under its local class name. It reports start, stop
 * and on-screen time to StatsAgent through recordStat. It also offers time-window checks against
 * repeated clicks or actions, a toast helper, and an onLeave hook that onPause calls before
 * anything else.
 */
package app.zenvetia;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;

import com.analytics.StatsAgent;

import java.util.HashMap;
import java.util.Map;

import wshz.zenvetia.settings.ActivityStack;
import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.MessageToaster;
import wshz.zenvetia.settings.WindowAlpha;

public class BaseActivity extends Activity {
    /**
     * Both window timestamps start at 0, so the first check in each window method passes for any
     * realistic interval.
     */
    private long lastActionTime = 0;
    private long lastClickTime = 0;
    /**
     * True from onPause until the next onResume, and readable by subclasses.
     */
    protected boolean paused;
    private long pauseTime;
    private long resumeTime;
    private Map statMap;
    private String tag;
    private MessageToaster toaster;

    private void resetToast() {
        MessageToaster.getInstance().cancel();
    }

    protected void onLeave() {
    }

    protected void showToast(int resId) {
        this.toaster.show(this, resId, 0);
    }

    /**
     * The shared map holds exactly one key per event: it is filled, sent and cleared under this
     * object's lock, so concurrent calls on one activity do not mix keys.
     */
    protected synchronized void recordStat(String event, String key, String value) {
        this.statMap.put(key, value);
        StatsAgent.getInstance().onEvent(event, this.statMap);
        this.statMap.clear();
    }

    /**
     * Returns true at most once per intervalMs milliseconds and restarts the window only when it
     * returns true.
     */
    protected boolean isIntervalElapsed(long intervalMs) {
        if (System.currentTimeMillis() - this.lastActionTime <= intervalMs) {
            return false;
        }
        this.lastActionTime = System.currentTimeMillis();
        return true;
    }

    protected void trimCache() {
        ActivityStack.finishAll();
    }

    // Debounces clicks to one per 500 ms.
    protected boolean isClickAllowed() {
        if (System.currentTimeMillis() - this.lastClickTime <= 500) {
            return false;
        }
        this.lastClickTime = System.currentTimeMillis();
        return true;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityStack.addActivity(this);
        this.tag = getLocalClassName();
        Log.v(this.tag, "onCreate");
        AppStorage.ensureMinHeap(6291456L);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        WindowAlpha.setAlpha(this, 0.9f);
        this.statMap = new HashMap();
        this.toaster = MessageToaster.getInstance();
    }

    protected void onDestroy() {
        Log.v(this.tag, "onDestroy");
        this.statMap.clear();
        ActivityStack.removeActivity(this);
        super.onDestroy();
    }

    protected void onPause() {
        // onLeave runs first, while paused is still false, so subclass cleanup sees the activity
        // as active.
        onLeave();
        this.paused = true;
        Log.v(this.tag, "onPause");
        this.pauseTime = System.currentTimeMillis();
        // Reports on-screen time as a decimal string. For example, resumed at 10000 and paused at
        // 13500 gives "3500".
        recordStat("activityKeep", this.tag, new StringBuilder().append(this.pauseTime - this.resumeTime).toString());
        resetToast();
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        ActivityStack.swapLastClass(getClass());
        this.paused = false;
        resetToast();
        this.resumeTime = System.currentTimeMillis();
        Log.v(this.tag, "onResume");
    }

    protected void onStart() {
        super.onStart();
        StatsAgent.getInstance().onStart(this);
        recordStat(this.tag, "onStart", "");
        Log.v(this.tag, "onStart");
    }

    protected void onStop() {
        Log.v(this.tag, "onStop");
        recordStat(this.tag, "onStop", "");
        StatsAgent.getInstance().onStop(this);
        super.onStop();
    }
}
