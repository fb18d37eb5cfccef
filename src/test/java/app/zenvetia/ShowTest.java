/*
 * Plays and browses GIFs saved by the application: GifShowActivity playing one GIF or a list, and
 * BrowseGifActivity listing, deleting and picking them. The setup resets the process and installs
 * TestSupport's MediaStore provider. It then writes two GIFs through GifFiles.appGif: an older one
 * in blue and a newer one that shows red, then green. player() loads the database rows into a
 * PicGroup and opens the player at the given index, the way the browser does. Colours are read by
 * drawing a view into a bitmap and sampling its centre.
 */
package app.zenvetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import wshz.zenvetia.beans.PicGroup;
import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.GifContent;
import wshz.zenvetia.settings.GifDbHelper;
import wshz.zenvetia.settings.IntentKeys;
import zenvetia.share.ShareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing and browsing saved GIFs. */
@RunWith(RobolectricTestRunner.class)
public class ShowTest {
    static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff;
    /**
     * Absolute paths returned by appGif and compared with the player's currentPath.
     */
    private String older;
    private String newer;

    @Before
    public void twoGifs() {
        TestSupport.freshProcess();
        TestSupport.MediaStoreProvider.install();
        older = GifFiles.appGif(RuntimeEnvironment.getApplication(), "IMG_0000.gif", 1000, BLUE, BLUE);
        newer = GifFiles.appGif(RuntimeEnvironment.getApplication(), "IMG_0001.gif", 2000, RED, GREEN);
    }

    /** The player on the saved GIFs, newest first, as the browser and the maker open it. */
    private GifShowActivity player(int index) {
        ArrayList<GifContent> gifs = new ArrayList<GifContent>();
        // With this flag the first row is the newer GIF, as the title "1 / 2" at index 0 shows.
        new GifDbHelper(RuntimeEnvironment.getApplication()).loadAllGifs(gifs, true);
        PicGroup group = new PicGroup();
        group.setGroupIndex(index);
        group.addItems(gifs);
        // The player reads the list and the index from the "GifContent" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifShowActivity.class).putExtra("GifContent", group);
        GifShowActivity activity = Robolectric.buildActivity(GifShowActivity.class, intent).setup().get();
        // 150 ms gives the first frame time to decode and show.
        TestSupport.idle(150);
        return activity;
    }

    private static int centreColour(View view) {
        // Draws the view at its laid-out size, so the view must have been laid out already.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.top_title)).getText().toString();
    }

    @Test
    public void thePlayerPlaysTheGifFittedAndAnimated() throws Exception {
        GifShowActivity activity = player(0);
        // The GIF is 40×30 and is shown 80 wide; the centre starts red and is green after 200 ms
        // more.
        assertEquals("1 / 2", title(activity));
        assertEquals(40, activity.gifDrawView.getGifWidth());
        assertEquals(30, activity.gifDrawView.getGifHeight());
        assertEquals(80, activity.gifDrawView.getWidth());
        assertEquals(RED, centreColour(activity.gifDrawView));
        TestSupport.idle(200);
        assertEquals(GREEN, centreColour(activity.gifDrawView));
        TestSupport.screenshot(activity, "player");
    }

    @Test
    public void aSwipeMovesToTheNextGifAndWraps() throws Exception {
        GifShowActivity activity = player(0);
        // A swipe within 500 ms of the last one is ignored, so each swipe waits 550 ms.
        Thread.sleep(550); // one swipe per 500 ms
        // Swiping left from the first of two GIFs shows the older, blue one, and a second swipe
        // wraps back to the first.
        activity.gifView.onSwipeLeft();
        TestSupport.idle(150);
        assertEquals("2 / 2", title(activity));
        assertEquals(older, activity.currentPath);
        assertEquals(BLUE, centreColour(activity.gifDrawView));
        Thread.sleep(550);
        activity.gifView.onSwipeLeft();
        assertEquals("1 / 2", title(activity));
    }

    @Test
    public void aMissingFileShowsTheErrorTip() {
        // The database row stays while its file is gone, and the player must show its error tip.
        new File(newer).delete();
        GifShowActivity activity = player(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gif_show_error_tip).getVisibility());
    }

    @Test
    public void gifInfoShowsTheFile() {
        GifShowActivity activity = player(0);
        // The info dialog shows the name, the full path and the size written as width * height.
        activity.findViewById(R.id.playback_gif_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("IMG_0001.gif", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(newer, ((TextView) dialog.findViewById(R.id.dialog_path)).getText().toString());
        assertEquals("40 * 30", ((TextView) dialog.findViewById(R.id.dialog_resolution)).getText().toString());
    }

    @Test
    public void deleteRemovesTheGifAndShowsTheNext() throws Exception {
        GifShowActivity activity = player(0);
        // Delete asks for confirmation; the short idle runs before the dialog's button height is
        // read.
        activity.findViewById(R.id.playback_delete).performClick();
        TestSupport.idle(50);
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button);
        // the picture leaves room for the buttons
        assertTrue(ok.getHeight() >= 40);
        ok.performClick();
        // The file disappears later, and after 250 ms more the player must be on the older GIF and
        // show the done toast.
        TestSupport.waitFor(() -> !new File(newer).exists());
        TestSupport.idle(250);
        assertEquals(older, activity.currentPath);
        assertEquals(activity.getString(R.string.browse_delete_done_text), ShadowToast.getTextOfLatestToast());

        // A new browser reads the database, which must now list only the older GIF, whose file
        // must still exist.
        BrowseGifActivity browser = Robolectric.buildActivity(BrowseGifActivity.class).setup().get();
        assertEquals(1, browser.gifItems.size());
        assertEquals("IMG_0000.gif", ((GifContent) browser.gifItems.get(0)).name);
        assertTrue(new File(older).exists());
    }

    @Test
    public void shareOpensTheShareScreenWithThePath() {
        // Index 1 is the older GIF, and share passes its path on.
        GifShowActivity activity = player(1);
        activity.findViewById(R.id.playback_share_butn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(older, share.getStringExtra(IntentKeys.IMAGE_PATH));
    }

    @Test
    public void anOutsideGifPlaysAndAnythingElseIsRefused() throws Exception {
        String outside = GifFiles.dir() + "outside.gif";
        // Moves the newer GIF out of the app's records, so it opens as an outside file through
        // ACTION_VIEW with a file URI.
        new File(newer).renameTo(new File(outside));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(outside)));
        GifShowActivity activity = Robolectric.buildActivity(GifShowActivity.class, view).setup().get();
        TestSupport.idle(250);
        assertEquals(40, activity.gifDrawView.getGifWidth());
        // The player offers no delete for an outside file, and a swipe stays on the same path.
        assertEquals(View.GONE, activity.findViewById(R.id.playback_delete).getVisibility());
        Thread.sleep(550);
        activity.onSwipeLeft();
        assertEquals(outside, activity.currentPath);

        // A JPEG opened the same way is refused: the player finishes and toasts.
        String jpg = TestSupport.picture("DCIM", "photo.jpg", RED);
        GifShowActivity refused = Robolectric.buildActivity(GifShowActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(jpg)))).setup().get();
        assertTrue(refused.isFinishing());
        assertEquals(refused.getString(R.string.external_file_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBrowserListsTheSavedGifsAndOpensOne() throws Exception {
        // Adds a row with no file behind it; the browser must still list only the two real GIFs,
        // the newest first.
        new GifDbHelper(RuntimeEnvironment.getApplication()).addGif("IMG_0099.gif", 3000, null);
        BrowseGifActivity browser = Robolectric.buildActivity(BrowseGifActivity.class).setup().get();
        assertEquals(2, browser.gifItems.size());
        assertEquals("IMG_0001.gif", ((GifContent) browser.gifItems.get(0)).name);
        // Waits for the second row's thumbnail before taking the screenshot.
        TestSupport.waitFor(() -> ((GifContent) browser.gifItems.get(1)).thumb != null);
        TestSupport.idle(100);
        TestSupport.screenshot(browser, "browser");
        ListView list = (ListView) browser.findViewById(R.id.browse_listView);
        // Clicking row 1 opens the player with group index 1.
        list.performItemClick(null, 1, 1);
        Intent show = shadowOf(browser).getNextStartedActivity();
        assertEquals(GifShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(1, ((PicGroup) show.getSerializableExtra("GifContent")).getGroupIndex());

        // The load and capture buttons start PictureChooseActivity and GifCaptureActivity.
        browser.findViewById(R.id.browse_button_load).performClick();
        assertEquals(PictureChooseActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        browser.findViewById(R.id.browse_button_capture).performClick();
        assertEquals(GifCaptureActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBrowserDeletesARow() throws Exception {
        BrowseGifActivity browser = Robolectric.buildActivity(BrowseGifActivity.class).setup().get();
        // Builds row 0 through the adapter; its delete control opens the confirm dialog.
        View row = browser.adapter.getView(0, null, null);
        row.findViewById(R.id.layout_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button).performClick();
        TestSupport.waitFor(() -> !new File(newer).exists());
        // Once the file is gone, both the list and the database hold one GIF.
        assertEquals(1, browser.gifItems.size());
        ArrayList<GifContent> stored = new ArrayList<GifContent>();
        new GifDbHelper(browser).loadAllGifs(stored, true);
        assertEquals(1, stored.size());
    }

    @Test
    public void inPickModeTheBrowserReturnsThePath() {
        Activity share = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity asks the browser for a result, so the browser has a calling activity.
        share.startActivityForResult(new Intent(share, BrowseGifActivity.class), 2005);
        Intent started = shadowOf(share).getNextStartedActivity();
        // Replays the started intent into a controller whose calling activity is set before setup,
        // so creation already sees it.
        org.robolectric.android.controller.ActivityController<BrowseGifActivity> controller =
                Robolectric.buildActivity(BrowseGifActivity.class, started);
        shadowOf(controller.get()).setCallingActivity(share.getComponentName());
        BrowseGifActivity browser = controller.setup().get();
        // Tapping row 0's logo must finish the browser with RESULT_OK and the newer GIF's path.
        browser.adapter.getView(0, null, null).findViewById(R.id.browseItem_logo_imageView).performClick();
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(newer, shadowOf(browser).getResultIntent().getStringExtra(IntentKeys.IMAGE_PATH));
        // Fails only if shareMode is on and the row's share layout is visible at the same time.
        assertFalse(browser.shareMode && browser.adapter.getView(0, null, null).findViewById(R.id.layout_share).getVisibility() == View.VISIBLE);
    }
}
