/*
 * Drives the sharing of a GIF end to end: each test starts from fresh statics, a local SnsServer
 * on port 8765 and one app GIF, then works the share screen, the upload service, the upload
 * manager and the one-shot dialog. Logging in clicks a network row's button and follows the
 * server's 302 by hand into the sign-in WebView's client; sending fills in the text, clicks send
 * and confirms. Robolectric does not run started services by itself, so startService builds
 * ShareTaskService from the intent the app started, and the after-method destroys that service, if
 * one was built, and stops the server. The tests treat taskState 1 as sent, -1 as failed and 0 as
 * under way.
 */
package zenvetia.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.zenvetia.BrowseGifActivity;
import app.zenvetia.GifFiles;
import app.zenvetia.GifShowActivity;
import app.zenvetia.R;
import app.zenvetia.TestSupport;
import common.data.prefs.Preferences;
import wshz.zenvetia.beans.ShareTask;
import wshz.zenvetia.dialog.ShowOnceDialog;
import wshz.zenvetia.dialog.TipDialog;
import wshz.zenvetia.dialog.WarnDialog;
import wshz.zenvetia.settings.IntentKeys;
import wshz.zenvetia.share.platform.ShareConstants;
import wshz.zenvetia.share.platform.SharePlatform;
import wshz.zenvetia.share.platform.ShareTaskManager;
import zenvetia.stub.SnsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a GIF: sign-in, sending, the upload queue, its notification and the upload manager. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private SnsServer server;
    /**
     * Stays null until startService runs, so the after-method destroys only a service that a test
     * actually started.
     */
    private ServiceController<ShareTaskService> service;
    private String gif;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void serverAndGif() throws Exception {
        // Runs before the server and the GIF are made, so statics changed by an earlier test do
        // not leak into this one.
        TestSupport.freshProcess();
        server = new SnsServer(8765);
        server.start();
        // Every test shares this GIF; its path goes to the share screen and is compared with what
        // the server receives.
        gif = GifFiles.appGif(app, "IMG_0000.gif", 1000, 0xffff0000, 0xff0000ff);
    }

    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    private ShareActivity shareScreen() {
        Intent intent = new Intent(app, ShareActivity.class).putExtra(IntentKeys.IMAGE_PATH, gif);
        // setup() takes the activity through create to resume, so the screen is laid out before
        // any click or screenshot.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** The network's row as the list shows it. */
    private static ViewGroup row(ShareActivity activity, String network) {
        ListView list = (ListView) activity.findViewById(R.id.share_snslist);
        // The row's position is the network's index in ShareConstants.names.
        int position = Arrays.asList(ShareConstants.names).indexOf(network);
        View shown = list.findViewWithTag(network);
        // A row already in the list, found by its tag, is used first; otherwise the adapter builds
        // one for that position.
        return (ViewGroup) (shown != null ? shown : list.getAdapter().getView(position, null, list));
    }

    /** Logs in as a user would; the try plays the WebView's part, which loads the pages. */
    private void logIn(ShareActivity activity, String network) throws Exception {
        row(activity, network).findViewById(R.id.snslist_logon).performClick();
        final WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.oauth_webview);
        // The WebView's first load can happen later, so this waits until a URL has been recorded.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed so that the 302 and its Location header can be read; that
        // target then goes to the client as if the WebView had been redirected.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        shadowOf(web).getWebViewClient().onPageStarted(web, page.getHeaderField("Location"), null);
        // Gives the main-thread work that the client posts 100 ms of looper time to run.
        TestSupport.idle(100);
    }

    /** The host starts the upload service the app asked for. */
    private void startService() {
        // Takes the oldest service start the application recorded and not yet handed out, so each
        // call uses up one start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ShareTaskService.class.getName(), started.getComponent().getClassName());
        // Calls create and then one start command, with flags 0 and start id 1, as the host would
        // deliver them.
        service = Robolectric.buildService(ShareTaskService.class, started).create().startCommand(0, 1);
    }

    private void send(ShareActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.share_img_desc)).setText(text);
        activity.findViewById(R.id.share_send_butn).performClick();
        // The latest dialog is the confirmation that send opens; its positive button accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
    }

    @Test
    public void signInSendAndTheServerGetsTheGifOncePerNetwork() throws Exception {
        ShareActivity activity = shareScreen();
        logIn(activity, "sina");
        logIn(activity, "tencent");
        // A network that is logged in is ticked, and its button then reads as logout.
        assertTrue(((CheckBox) row(activity, "sina").findViewById(R.id.snslist_checkBox)).isChecked());
        assertEquals(activity.getString(R.string.share_logout),
                ((Button) row(activity, "tencent").findViewById(R.id.snslist_logon)).getText().toString());
        TestSupport.screenshot(activity, "share");
        // The server records two follows after the two logins, before anything is sent.
        TestSupport.waitFor(() -> server.follows.size() == 2);

        send(activity, "my cat");
        startService();
        // One upload comes per ticked network, and each must carry the text and the GIF's exact
        // bytes.
        TestSupport.waitFor(() -> server.uploads.size() == 2);
        byte[] bytes = Files.readAllBytes(new File(gif).toPath());
        ArrayList<String> networks = new ArrayList<String>();
        for (SnsServer.Upload upload : server.uploads) {
            networks.add(upload.network);
            assertEquals("my cat", upload.text);
            assertTrue(Arrays.equals(bytes, upload.file));
        }
        assertTrue(networks.contains("sina") && networks.contains("tencent"));

        UploadManager manager = Robolectric.buildActivity(UploadManager.class).setup().get();
        // Waits for the task at index 1 to reach state 1, then gives 300 ms more of looper time
        // before the rows are read.
        TestSupport.waitFor(() -> ShareTaskManager.getInstance(app).getTask(1).taskState == 1);
        TestSupport.idle(300);
        for (int i = 0; i < 2; i++) {
            ImageView state = (ImageView) manager.adapter.getView(i, null, null).findViewById(R.id.upload_child_indicate);
            assertEquals(R.drawable.share_succ, shadowOf(state.getDrawable()).getCreatedFromResId());
        }
        TestSupport.screenshot(manager, "upload_manager");
        // The result notification's layout is inflated to read its text: the two result strings,
        // formatted with 2 and 0, joined by a space.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1943);
        View shown = notification.contentView.apply(app, null);
        assertEquals(String.format(app.getString(R.string.share_noti_result_1), 2) + " "
                + String.format(app.getString(R.string.share_noti_result_2), 0),
                ((TextView) shown.findViewById(R.id.noti_share_result)).getText().toString());
    }

    @Test
    public void aFailedUploadIsRetriedFromTheUploadManager() throws Exception {
        ShareActivity activity = shareScreen();
        logIn(activity, "sina");
        // Set before sending, so the first attempt meets a failing server.
        server.failing = true;
        ((EditText) activity.findViewById(R.id.share_img_desc)).setText("try");
        activity.findViewById(R.id.share_send_butn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((CheckBox) confirm.findViewById(R.id.dialog_checkBox)).setChecked(true);
        // Ticking the box alone stores share_confirm as false, before the positive button is
        // pressed.
        assertFalse(Preferences.getInstance(app).getBoolean("share_confirm", true));
        confirm.findViewById(R.id.button_positive).performClick();
        startService();
        final ShareTaskManager tasks = ShareTaskManager.getInstance(app);
        TestSupport.waitFor(() -> tasks.getTask(0).taskState == -1);
        UploadManager manager = Robolectric.buildActivity(UploadManager.class).setup().get();
        View row = manager.adapter.getView(0, null, null);
        // the failed upload's tip shows once
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowOnceDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.share_fail,
                shadowOf(((ImageView) row.findViewById(R.id.upload_child_indicate)).getDrawable()).getCreatedFromResId());
        server.failing = false;
        // With the server working again, the row's button retries task 0 in place: the task
        // reaches 1 and the server holds exactly one upload.
        row.findViewById(R.id.upload_child_butn).performClick();
        TestSupport.waitFor(() -> tasks.getTask(0).taskState == 1);
        assertEquals(1, server.uploads.size());
        // The top button empties the queue.
        manager.findViewById(R.id.top_btn).performClick();
        assertEquals(0, tasks.getTaskCount());
    }

    @Test
    public void logOutAfterTheConfirmClearsTheLogin() throws Exception {
        ShareActivity activity = shareScreen();
        logIn(activity, "sina");
        row(activity, "sina").findViewById(R.id.snslist_logon).performClick();
        // After login the same button asks to log out; the positive button confirms, which clears
        // both the platform's login and the "sina" flag.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button).performClick();
        assertFalse(SharePlatform.forName(app, "sina").isLoggedIn());
        assertFalse(Preferences.getInstance(app).getBoolean("sina", false));
        assertEquals(activity.getString(R.string.share_login),
                ((Button) row(activity, "sina").findViewById(R.id.snslist_logon)).getText().toString());
    }

    @Test
    public void tickingANetworkNotLoggedInOpensTheLogin() {
        ShareActivity activity = shareScreen();
        CheckBox box = (CheckBox) row(activity, "tumblr").findViewById(R.id.snslist_checkBox);
        box.setChecked(true);
        // The tick is undone and the OAuth dialog opens instead.
        assertFalse(box.isChecked());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.oauth_webview));
    }

    @Test
    public void atAndTopicHelpersAndAnEmptyTopic() {
        Preferences.getInstance(app).putString("last_at_text", "tom");
        Preferences.getInstance(app).putString("last_topic", "cats");
        ShareActivity activity = shareScreen();
        EditText text = (EditText) activity.findViewById(R.id.share_img_desc);
        activity.findViewById(R.id.share_at_friends_butn).performClick();
        activity.findViewById(R.id.share_topic_butn).performClick();
        // The two buttons fill in the saved at-name and topic, which gives exactly this text.
        assertEquals(" @tom   #cats #", text.getText().toString());
        // "##" has an empty topic: sending stores it empty instead of failing
        Preferences.getInstance(app).putBoolean("sina", true);
        // Sina is marked logged in through the prefs and selected directly, which skips the
        // sign-in pages.
        Preferences.getInstance(app).putString("token_sina", "t");
        activity.selectedSns.add("sina");
        text.setText("a ## b");
        activity.findViewById(R.id.share_send_butn).performClick();
        // The send click alone, with no confirmation, already stores the empty topic.
        assertEquals("", Preferences.getInstance(app).getString("last_topic", null));
    }

    @Test
    public void aGifSentFromAnotherAppOrPickedInTheBrowserIsShared() {
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(gif)))
                .putExtra(Intent.EXTRA_TEXT, "from outside");
        // Built from ACTION_SEND, the screen takes the file URI as the image path and EXTRA_TEXT
        // as the description.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        assertEquals(gif, activity.imagePath);
        assertEquals("from outside", ((EditText) activity.findViewById(R.id.share_img_desc)).getText().toString());

        activity.findViewById(R.id.share_img_butn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        String other = GifFiles.appGif(app, "IMG_0001.gif", 2000, 0xff00ff00);
        // The picker's result hands back IMAGE_PATH, which replaces the image that was shared in.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(IntentKeys.IMAGE_PATH, other));
        assertEquals(other, activity.imagePath);

        activity.findViewById(R.id.share_more_butn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps an intent whose stream is the newly picked GIF, not the first one.
        assertEquals(Uri.fromFile(new File(other)), offered.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aBigGifGetsATipAndATooBigOneAWarning() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                        NetworkInfo.State.CONNECTED));
        RandomAccessFile big = new RandomAccessFile(gif, "rw");
        // With a mobile connection active, setLength pads the GIF with zero bytes to 2 MiB
        // (2,097,152 bytes), which brings a tip while the path is kept.
        big.setLength(2 * 1024 * 1024);
        big.close();
        ShareActivity activity = shareScreen();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipDialog);
        ((CheckBox) tip.findViewById(R.id.dialog_checkBox)).setChecked(true);
        // Ticking the tip's box stores photo_big_tip_not_show at once.
        assertTrue(Preferences.getInstance(app).getBoolean("photo_big_tip_not_show", false));
        assertEquals(gif, activity.imagePath);

        big = new RandomAccessFile(gif, "rw");
        // At 11 MiB (11,534,336 bytes) the screen warns instead and drops the path; OK on the
        // warning opens the GIF browser.
        big.setLength(11 * 1024 * 1024);
        big.close();
        activity = shareScreen();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(warn instanceof WarnDialog);
        assertEquals(null, activity.imagePath);
        warn.findViewById(R.id.dialog_ok).performClick();
        assertEquals(BrowseGifActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneShotShareQueuesTheGifForTheChosenNetwork() throws Exception {
        Preferences prefs = Preferences.getInstance(app);
        prefs.putBoolean("oneshot_share_swit", true);
        // These prefs turn one-shot share on and mark sina as logged in with a token; the dialog
        // then shows "Sina Weibo" as its selection.
        prefs.putInt("oneshot_current_selection", 1000);
        prefs.putBoolean("sina", true);
        prefs.putString("token_sina", "t");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(gif)));
        GifShowActivity player = Robolectric.buildActivity(GifShowActivity.class, view).setup().get();
        player.findViewById(R.id.playback_share_butn).performClick();
        Dialog oneShot = ShadowDialog.getLatestDialog();
        assertEquals("Sina Weibo", ((TextView) oneShot.findViewById(R.id.dialog_oneshot_selected)).getText().toString());
        // Clicking the shown selection queues a single task for sina with the GIF's path.
        oneShot.findViewById(R.id.dialog_oneshot_selected).performClick();
        ShareTaskManager tasks = ShareTaskManager.getInstance(app);
        assertEquals(1, tasks.getTaskCount());
        assertEquals("sina", tasks.getTask(0).getSnsName());
        assertEquals(gif, tasks.getTask(0).getSrcFilePath());
    }

    @Test
    public void offlineNothingIsSent() {
        ShareActivity activity = shareScreen();
        // With no active network, the send click queues nothing, even though sina is selected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Preferences.getInstance(app).putBoolean("sina", true);
        activity.selectedSns.add("sina");
        activity.findViewById(R.id.share_send_butn).performClick();
        assertEquals(0, ShareTaskManager.getInstance(app).getTaskCount());
    }

    @Test
    public void theQueueIsKeptAndAnUploadCutByTheProcessEndIsFailed() throws Exception {
        ShareTaskManager tasks = ShareTaskManager.getInstance(app);
        ShareTask done = new ShareTask(gif, "sina", "a");
        ShareTask uploading = new ShareTask(gif, "sina", "b");
        tasks.addTask(done);
        tasks.addTask(uploading);
        // Each added task gets its own id.
        assertTrue(done.getTaskId() != uploading.getTaskId());
        done.taskState = 1;
        uploading.taskState = 0;
        // Of two tasks, one at state 1 and one at state 0, only one is left.
        tasks.clearTasks(); // keeps the upload that runs, and saves the queue
        assertEquals(1, tasks.getTaskCount());

        // a new process reads the file again
        java.lang.reflect.Field instance = ShareTaskManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulls the private static instance, so the next getInstance builds a manager from the
        // saved file.
        instance.set(null, null);
        ShareTaskManager reloaded = ShareTaskManager.getInstance(app);
        assertEquals(1, reloaded.getTaskCount());
        // The task that was saved at state 0 comes back at -1.
        assertEquals(-1, reloaded.getTask(0).taskState);
        new File(gif).delete();
        // With its source file deleted, cleanAndCount reports 0 tasks left.
        assertEquals(0, reloaded.cleanAndCount());
    }

    @Test
    public void theSavedSelectionKeepsOnlyLoggedInNetworks() {
        Preferences prefs = Preferences.getInstance(app);
        // The saved selection is in a list's toString form; only sina has both the logged-in flag
        // and a token, so it alone is restored, while gone has the flag but no token and twitter
        // has neither.
        prefs.putString("last_sns_selection", "[sina, twitter, gone]");
        prefs.putBoolean("sina", true);
        prefs.putString("token_sina", "t");
        prefs.putBoolean("gone", true);
        ShareActivity activity = shareScreen();
        assertEquals(Arrays.asList("sina"), new ArrayList<Object>(activity.selectedSns));
    }
}
