/*
 * Drives the launcher activity under Robolectric and checks several of its behaviours: what it
 * starts, its handling of back, the options menu, the database backup, the first-launch shortcut
 * broadcast, missing storage and uncaught exceptions. Each test begins from
 * TestSupport.freshProcess and starts the activity through launch(), which first proves that the
 * manifest resolves the launcher intent to ZenveTiaActivity. Started activities are read off the
 * Robolectric shadow one intent per call, so the order of the assertions follows the order of the
 * clicks. Several tests wait in real time with TestSupport.idle or waitFor, because the checked
 * effects appear only after a delay.
 */
package app.zenvetia;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.DatabasePathHelper;
import wshz.zenvetia.settings.GifDbHelper;
import wshz.zenvetia.settings.LaunchConfig;
import zenvetia.share.UploadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and what the application does for every screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void fresh() {
        // Resets shared state before each test so that counters, files and preferences from one
        // test can't leak into the next; the shortcut test, for one, needs launchCount to be zero.
        TestSupport.freshProcess();
    }

    /** The launcher's start: the MAIN/LAUNCHER intent of the manifest. */
    private ActivityController<ZenveTiaActivity> launch() {
        // Builds the intent a home screen launcher sends; setPackage limits resolution to this
        // application's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives null when nothing matches, so this dereference fails the test if
        // the manifest has no MAIN/LAUNCHER entry.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        assertEquals(ZenveTiaActivity.class.getName(), name);
        // setup() takes the activity through create, start, resume and visible, so the returned
        // activity is on screen.
        return Robolectric.buildActivity(ZenveTiaActivity.class, launcher).setup();
    }

    private static String started(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one;
        // with nothing left it gives null and getComponent throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void createOpensTheChooserAndAboutTheAboutScreen() {
        ZenveTiaActivity home = launch().get();
        // createView is driven by a raw down/up pair rather than performClick, and the 400 ms idle
        // gives its delayed start time to run.
        home.createView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        home.createView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        TestSupport.idle(400);
        assertEquals(PictureChooseActivity.class.getName(), started(home));
        // These three buttons start their screens without any wait, since no idle comes before
        // their assertions.
        home.findViewById(R.id.home_about).performClick();
        assertEquals(AboutActivity.class.getName(), started(home));
        home.findViewById(R.id.home_setting).performClick();
        assertEquals(SettingActivity.class.getName(), started(home));
        home.findViewById(R.id.home_more).performClick();
        assertEquals(PopularizeActivity.class.getName(), started(home));
        // browseView, like createView, only starts its screen after a delay.
        home.browseView.performClick();
        TestSupport.idle(400);
        assertEquals(BrowseGifActivity.class.getName(), started(home));
    }

    @Test
    public void aPressWithoutAClickPutsTheButtonsBack() {
        ZenveTiaActivity home = launch().get();
        // A down with no up: the test expects the other buttons disabled during the press, both
        // enabled again within 600 ms, and no screen started.
        home.createView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(home.captureView.isEnabled());
        TestSupport.idle(600);
        assertTrue(home.captureView.isEnabled() && home.browseView.isEnabled());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backTwiceLeaves() {
        ZenveTiaActivity home;
        long first;
        // the second press leaves when it comes within 2 s of real time; a stall longer than that tries again
        do {
            home = launch().get();
            // first is read before the first press, so the loop repeats only when the activity
            // didn't finish and the round took over 2 s; a failure inside 2 s leaves the loop and
            // fails the assertion below.
            first = System.currentTimeMillis();
            home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The first press only shows the exit hint and keeps the activity open.
            assertEquals(home.getString(R.string.exit_click_back), ShadowToast.getTextOfLatestToast());
            assertFalse(home.isFinishing());
            home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } while (!home.isFinishing() && System.currentTimeMillis() - first > 2000);
        assertTrue(home.isFinishing());
    }

    @Test
    public void theMenuOpensTheUploadManager() {
        ZenveTiaActivity home = launch().get();
        // the menu key: the host builds the menu, then opens it
        home.onCreateOptionsMenu(new org.robolectric.fakes.RoboMenu(home));
        home.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
        // The popup recorded last by the application shadow is the one shown from onMenuOpened.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // A click anywhere on the popup's content view is enough to start UploadManager.
        menu.getContentView().performClick();
        assertEquals(UploadManager.class.getName(), started(home));
    }

    @Test
    public void theDatabaseIsBackedUpOnLeavingAndRestoredWhenLost() throws Exception {
        // Seeds one row so that the database holds data before it is backed up.
        new GifDbHelper(RuntimeEnvironment.getApplication()).addGif("IMG_0000.gif", 1, null);
        ActivityController<ZenveTiaActivity> home = launch();
        // Tearing the activity down to destroy leads to the backup; the 600 ms idle gives it time
        // to finish.
        home.pause().stop().destroy();
        TestSupport.idle(600);
        // The backup lies in a hidden directory under the app directory and keeps the database's
        // file name.
        File backup = new File(AppStorage.getInstance().getAppDir() + ".db_backup/ZenveTia.db");
        assertTrue(backup.exists());
        File db = RuntimeEnvironment.getApplication().getDatabasePath("ZenveTia.db");
        // Simulates a lost database; the next launch should restore it, and waitFor polls until
        // the file is back.
        db.delete();
        launch();
        TestSupport.waitFor(() -> db.exists());
        // The restored file must have content, not merely exist.
        assertTrue(Files.readAllBytes(db.toPath()).length > 0);
    }

    @Test
    public void theShortcutIsOfferedOnTheFirstLaunch() {
        // The offer depends on this static count being zero, which freshProcess guarantees.
        assertEquals(0, LaunchConfig.launchCount);
        launch();
        Intent install = null;
        // Keeps the last install-shortcut broadcast; if none was sent, install stays null and the
        // next line throws.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (sent.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT")) {
                install = sent;
            }
        }
        // The extra holds the intent the shortcut will fire, and it must target the home activity.
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ZenveTiaActivity.class.getName(), shortcut.getComponent().getClassName());
    }

    @Test
    public void missingStorageIsToldAndACrashIsLogged() throws Exception {
        ZenveTiaActivity home = launch().get();
        // Storage state is checked when the window regains focus, so the test changes the state
        // and then calls onWindowFocusChanged directly.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        home.onWindowFocusChanged(true);
        assertEquals(home.getString(R.string.warning_sdcard_lost), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Calls the installed default handler directly, without stopping the thread; it must write
        // exactly one log file holding the exception's class and message, so the crash directory
        // has to start empty.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File[] logs = new File(DatabasePathHelper.getCrashLogDir()).listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("IllegalStateException: boom"));
    }
}
