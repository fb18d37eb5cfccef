/*
 * Exercises the about, feedback, settings and more-apps screens, each built with Robolectric after
 * TestSupport.freshProcess. Feedback mail goes to a GreenMail SMTP server on the local host on
 * port 2525. The tests that need it start that server, and stopMail stops it after each test so
 * the port is free for the next one. Settings are checked through the Preferences store the
 * screens write. One test then builds GifMakeActivity to see that it reads the quality setting.
 * Some tests also save screenshots through TestSupport.
 */
package app.zenvetia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import common.data.prefs.Preferences;
import wshz.zenvetia.settings.DatabasePathHelper;
import wshz.zenvetia.settings.GifNameCache;
import wshz.zenvetia.settings.IntentKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About, feedback, settings and the other apps. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The application context, used for system services and for Preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Null unless the test started a server; stopMail checks for this.
     */
    private GreenMail mail;

    @Before
    public void fresh() {
        TestSupport.freshProcess();
    }

    @After
    public void stopMail() {
        if (mail != null) {
            mail.stop();
        }
    }

    @Test
    public void aboutShowsTheVersionAndLeadsToFeedbackAndTheStore() throws Exception {
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text is filled in after creation, so the test polls until it isn't empty.
        TestSupport.waitFor(() -> about.versionText.getText().length() > 0);
        assertEquals("V 2.1.5", about.versionText.getText().toString());
        TestSupport.screenshot(about, "about");
        about.findViewById(R.id.about_btn_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        // Rating starts an ACTION_VIEW intent with a market: URI.
        about.findViewById(R.id.about_btn_rating).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
    }

    private FeedbackActivity feedback(String email, String suggestion) {
        // Builds the feedback screen and fills in both fields before the test looks at the send
        // button.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.feedback_email_et)).setText(email);
        ((TextView) activity.findViewById(R.id.feedback_suggestion_et)).setText(suggestion);
        return activity;
    }

    @Test
    public void feedbackArrivesAsOneMailWithTheCrashLog() throws Exception {
        mail = new GreenMail(new ServerSetup(2525, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        // Writes a crash log that feedback attaches when the log box is left as it starts.
        FileOutputStream log = new FileOutputStream(DatabasePathHelper.getCrashLogDir() + "2026-01-01-10-00-00");
        log.write("java.lang.RuntimeException: crash".getBytes());
        log.close();
        FeedbackActivity activity = feedback("me@example.com", "Add stickers");
        TestSupport.screenshot(activity, "feedback");
        // top_btn is the send button; the thanks toast must show, and the test then waits up to 10
        // s for one message.
        activity.findViewById(R.id.top_btn).performClick();
        assertEquals(activity.getString(R.string.feedback_thanks_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(mail.waitForIncomingEmail(10000, 1));
        MimeMessage received = mail.getReceivedMessages()[0];
        // The message is multipart: the text with the address and suggestion, then the log as a
        // second part named after its file.
        MimeMultipart parts = (MimeMultipart) received.getContent();
        String text = GreenMailUtil.getBody(parts.getBodyPart(0));
        assertTrue(text.contains("me@example.com") && text.contains("Add stickers"));
        assertEquals(2, parts.getCount());
        assertEquals("2026-01-01-10-00-00", parts.getBodyPart(1).getFileName());
    }

    @Test
    public void theLogBoxFollowsTheSavedSetting() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.feedback_attach_log)).setChecked(false);
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.feedback_attach_log)).isChecked());
    }

    @Test
    public void sendNeedsASuggestionAndANetwork() throws Exception {
        FeedbackActivity activity = feedback("me@example.com", "");
        // With an empty suggestion the send button is disabled; any text enables it.
        assertFalse(activity.findViewById(R.id.top_btn).isEnabled());
        ((TextView) activity.findViewById(R.id.feedback_suggestion_et)).setText("x");
        assertTrue(activity.findViewById(R.id.top_btn).isEnabled());
        // With no active network, the click must toast a network error and send nothing, which the
        // 1 s wait confirms.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        mail = new GreenMail(new ServerSetup(2525, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        activity.findViewById(R.id.top_btn).performClick();
        assertEquals(activity.getString(R.string.share_error_network), ShadowToast.getTextOfLatestToast());
        assertFalse(mail.waitForIncomingEmail(1000, 1));
    }

    @Test
    public void theQualityRowIsReadByTheMaker() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestSupport.screenshot(settings, "settings");
        // The small row stores 1 in GifQuality; the default of 2 passed here makes an unchanged
        // value fail.
        settings.findViewById(R.id.setting_size_image_small).performClick();
        assertEquals(1, Preferences.getInstance(app).getInt("GifQuality", 2));
        // A picture is cached before GifMakeActivity is built, and creating it copies the stored
        // quality into IntentKeys.quality.
        GifNameCache.getInstance().addName(TestSupport.picture("DCIM", "a.png", 0xff00ff00));
        Robolectric.buildActivity(GifMakeActivity.class).setup();
        assertEquals(1, IntentKeys.quality);
        settings.findViewById(R.id.setting_size_image_large).performClick();
        // The large row stores 2, and the default of 1 keeps the check meaningful.
        assertEquals(2, Preferences.getInstance(app).getInt("GifQuality", 1));
    }

    @Test
    public void theUploadConfirmRowTogglesItsSwitch() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.setting_upload_switch);
        // Confirmation is on at the start; clicking the title row or the switch's parent row each
        // flip it and save share_confirm.
        assertTrue(toggle.isChecked());
        settings.findViewById(R.id.setting_upload_title).performClick();
        assertFalse(Preferences.getInstance(app).getBoolean("share_confirm", true));
        ((View) toggle.getParent()).performClick();
        assertTrue(Preferences.getInstance(app).getBoolean("share_confirm", false));
    }

    @Test
    public void oneShotShareNeedsAChosenNetwork() {
        // Marks tumblr as logged in before the screen reads its settings.
        Preferences.getInstance(app).putBoolean("tumblr", true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.setting_share_switch);
        // Turning the switch on with no network chosen is undone, and the chooser dialog opens
        // instead.
        toggle.setChecked(true);
        assertFalse(toggle.isChecked());
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        ListView networks = (ListView) chooser.findViewById(R.id.setting_dialog_sns_list);
        // Picking a logged-in network turns the switch on, shows the network's name and saves both
        // the selection code and the switch state.
        networks.performItemClick(null, 6, 6); // tumblr, logged in
        assertTrue(toggle.isChecked());
        assertEquals("Tumblr", ((TextView) settings.findViewById(R.id.setting_share_selected)).getText().toString());
        assertEquals(1008, Preferences.getInstance(app).getInt("oneshot_current_selection", -1));
        assertTrue(Preferences.getInstance(app).getBoolean("oneshot_share_swit", false));

        // a network not logged in starts its login
        settings.findViewById(R.id.setting_share_change).performClick();
        networks.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.oauth_webview) != null);
    }

    @Test
    public void moreAppsListsTwoAndOpensTheStore() throws Exception {
        PopularizeActivity more = Robolectric.buildActivity(PopularizeActivity.class).setup().get();
        ListView list = (ListView) more.findViewById(R.id.popularize_list);
        // The adapter holds two apps, and clicking row 1 opens that app's store page.
        assertEquals(2, list.getAdapter().getCount());
        TestSupport.screenshot(more, "more_apps");
        list.performItemClick(null, 1, 1);
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals("market://details?id=panorama.activity", store.getDataString());
    }

    @Test
    public void withNoStoreAppTheStoreLinksLeaveTheScreenAsItIs() {
        // With checkActivities on, starting an intent that nothing resolves throws; both screens
        // must catch this and stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_btn_rating).performClick();
        PopularizeActivity more = Robolectric.buildActivity(PopularizeActivity.class).setup().get();
        ((ListView) more.findViewById(R.id.popularize_list)).performItemClick(null, 0, 0);
        assertFalse(about.isFinishing() || more.isFinishing());
    }
}
