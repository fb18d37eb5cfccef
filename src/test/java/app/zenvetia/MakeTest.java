/*
 * Builds GifMakeActivity over three single-colour pictures. It checks the preview drawing and the
 * speed bar, the options that change frames, and the save and share buttons. The setup resets the
 * process, replaces the static lastRender and puts the three picture paths in GifNameCache in red,
 * green, blue order before starting the activity. save() clicks a button, waits until the activity
 * starts its next screen and returns the file named by lastRender.title, so each test reads the
 * GIF written for the settings it changed. Settings are observed through static IntentKeys fields.
 * Pixels are compared within a tolerance, because GIF encoding limits the colours.
 */
package app.zenvetia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import common.data.prefs.Preferences;
import wshz.filter.FilterRegistry;
import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.GifContent;
import wshz.zenvetia.settings.GifDbHelper;
import wshz.zenvetia.settings.GifNameCache;
import wshz.zenvetia.settings.IntentKeys;
import zenvetia.share.ShareActivity;
import zenvetia.widget.NinePatchSeekBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Making a GIF from three pictures: preview, speed, order, frame colour, effect, save, share. */
@RunWith(RobolectricTestRunner.class)
public class MakeTest {
    /**
     * Opaque ARGB colours, one per picture, so any frame pixel shows which picture it came from.
     */
    static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff;
    private GifMakeActivity activity;

    @Before
    public void threePictures() throws Exception {
        TestSupport.freshProcess();
        // lastRender is static and outlives a test, so each test starts from a new GifConfig.
        GifMakeActivity.lastRender = new GifConfig();
        GifNameCache cache = GifNameCache.getInstance();
        cache.addName(TestSupport.picture("DCIM", "red.png", RED));
        cache.addName(TestSupport.picture("DCIM", "green.png", GREEN));
        cache.addName(TestSupport.picture("DCIM", "blue.png", BLUE));
        activity = Robolectric.buildActivity(GifMakeActivity.class).setup().get();
    }

    /** Saves with the given button and gives the GIF written. */
    private File save(int button) throws Exception {
        // 550 ms clears the 500 ms gap with some margin; a click that comes sooner would be
        // ignored and waitFor would time out.
        Thread.sleep(550); // the buttons take one click per 500 ms of real time
        activity.findViewById(button).performClick();
        // peek leaves the intent in the queue, so a test can still take it with
        // getNextStartedActivity afterwards.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return new File(GifMakeActivity.lastRender.title);
    }

    private static int firstFramePixel(File gif, int x, int y) {
        // Decoding a GIF file this way yields its first frame.
        Bitmap frame = BitmapFactory.decodeFile(gif.getPath());
        return frame.getPixel(x, y);
    }

    private static boolean near(int expected, int actual) {
        // Each channel may differ by less than 40; for example, red 0xff against 0xe0 passes with
        // a difference of 31.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    @Test
    public void thePreviewLoopsThePictures() throws Exception {
        // lockCanvas hands back a canvas on this in-memory bitmap, so whatever the draw thread
        // paints can be read back pixel by pixel.
        final Bitmap surface = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = new SurfaceHolder() {
            public void addCallback(Callback callback) { }
            public void removeCallback(Callback callback) { }
            public boolean isCreating() { return false; }
            public void setType(int type) { }
            public void setFixedSize(int width, int height) { }
            public void setSizeFromLayout() { }
            public void setFormat(int format) { }
            public void setKeepScreenOn(boolean screenOn) { }
            public Canvas lockCanvas() { return new Canvas(surface); }
            public Canvas lockCanvas(Rect dirty) { return new Canvas(surface); }
            public void unlockCanvasAndPost(Canvas canvas) { }
            public Rect getSurfaceFrame() { return new Rect(0, 0, 320, 320); }
            public Surface getSurface() { return null; }
        };
        // a portrait picture first: it fills the preview's height
        TestSupport.picture(Environment.getExternalStorageDirectory() + "/DCIM", "red.png", RED, 150, 200);
        // the host's surface is there: the handler starts drawing as SurfaceCallback asks it to
        activity.handler.sendMessage(activity.handler.obtainMessage(4, holder));
        // Red and then green at the centre prove that the preview moves on from the first picture
        // to the second.
        TestSupport.waitFor(() -> near(RED, surface.getPixel(160, 150)));
        TestSupport.waitFor(() -> near(GREEN, surface.getPixel(160, 150)));
        // Ends the drawing thread so it doesn't outlive the test.
        activity.drawThread.stopDrawing();
    }

    @Test
    public void aSurfaceGoneBeforeDrawingStartsIsLeftAlone() {
        SurfaceHolder holder = activity.previewSurface.getHolder();
        // SurfaceCallback has asked for drawing in 100 ms when the host takes the surface away
        activity.handler.sendMessageDelayed(activity.handler.obtainMessage(4, holder), 100);
        // Each registered callback hears surfaceDestroyed before the delayed message is due at 100
        // ms; after 200 ms drawThread must still be null, so the queued start was dropped.
        for (SurfaceHolder.Callback callback : shadowOf(activity.previewSurface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        TestSupport.idle(200);
        assertEquals(null, activity.drawThread);
    }

    /** The bar drawn at the given width; gives the pixel under the thumb's centre. */
    private static int thumbPixel(NinePatchSeekBar bar, int width) {
        // The thumb's own bitmap sets the expected colour and the bar height, which is the thumb
        // plus 20.
        Bitmap thumb = BitmapFactory.decodeResource(bar.getResources(), R.drawable.thumb_normal);
        int height = thumb.getHeight() + 20;
        bar.layout(0, 0, width, height);
        Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // x maps the thumb centre along the track: half the thumb plus the free width times
        // progress/max. With width 200, a 40-wide thumb and progress 40 of 100, that is 20 +
        // 160*40/100 = 84; y is mid-height.
        return drawn.getPixel(thumb.getWidth() / 2 + (width - thumb.getWidth()) * bar.getProgress() / bar.getMax(), height / 2);
    }

    @Test
    public void theSpeedBarIsDrawnAfterItNarrowsAndWithoutABackground() {
        Bitmap image = BitmapFactory.decodeResource(activity.getResources(), R.drawable.thumb_normal);
        int thumb = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        assertEquals(thumb, thumbPixel(activity.seekBar, 300));
        // Laying out again at 200 after 300 checks that the thumb is redrawn for the narrower
        // width.
        assertEquals(thumb, thumbPixel(activity.seekBar, 200));
        // A bar built in code, with no background set, must still draw its thumb in the same
        // place.
        NinePatchSeekBar plain = new NinePatchSeekBar(activity);
        plain.setMax(100);
        plain.setProgress(40);
        plain.setThumbImage(R.drawable.thumb_normal);
        plain.setTrackImage(R.drawable.progress);
        assertEquals(thumb, thumbPixel(plain, 200));
    }

    @Test
    public void saveWritesAGifOfThePicturesAtTheChosenSpeed() throws Exception {
        // Progress 50 gives a 550 ms frame delay; progress 0 gives 1000, as
        // needsRenderFollowsEverySetting shows.
        activity.seekBar.setProgress(50);
        assertEquals(550, IntentKeys.delayTime);
        File gif = save(R.id.make_done_butn);
        // The first save in a fresh process takes name index 0 in the app directory.
        assertEquals(AppStorage.getInstance().getAppDir() + "IMG_0000.gif", gif.getPath());
        // The parsed file must have three image blocks, one per picture, and the first delay must
        // match the chosen speed.
        GifBlocks blocks = new GifBlocks(Files.readAllBytes(gif.toPath()));
        assertEquals(3, blocks.images);
        assertEquals(550, (int) blocks.delays.get(0));
        assertTrue(near(RED, firstFramePixel(gif, blocks.width / 2, blocks.height / 2)));
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifShowActivity.class.getName(), show.getComponent().getClassName());

        // The save also records the GIF in the database under its file name.
        ArrayList<GifContent> gifs = new ArrayList<GifContent>();
        new GifDbHelper(activity).loadAllGifs(gifs, true);
        assertEquals("IMG_0000.gif", gifs.get(0).name);
    }

    @Test
    public void reversedTheFirstFrameIsTheLastPicture() throws Exception {
        // Reverse makes blue, the last picture, the first frame.
        activity.findViewById(R.id.image_reverse).performClick();
        File gif = save(R.id.make_done_butn);
        assertTrue(near(BLUE, firstFramePixel(gif, 20, 20)));
    }

    @Test
    public void aFrameColourBordersEveryPicture() throws Exception {
        // image_previous steps the frame colour index from 0 to 1, and the pixel at (1, 1) must
        // then be white.
        activity.findViewById(R.id.image_previous).performClick();
        assertEquals(1, IntentKeys.frameColorIndex);
        File gif = save(R.id.make_done_butn);
        assertTrue(near(0xffffffff, firstFramePixel(gif, 1, 1)));
    }

    @Test
    public void theGrayscaleEffectGreysTheFrames() throws Exception {
        activity.findViewById(R.id.make_effect_butn).performClick();
        // Finds the list position of the filter with id 11 and uses it both to build that row and
        // to click it.
        int grayscale = FilterRegistry.indexOfId(11);
        activity.effectAdapter.getView(grayscale, null, null);
        // The listener is called directly, with position and id both set to the list index.
        new GifModeItemClickListener(activity).onItemClick(null, null, grayscale, grayscale);
        assertEquals(11, IntentKeys.frameEffect);
        // The label beside the effect button must show the chosen effect's name.
        assertEquals(activity.getString(R.string.e_grayscale),
                ((android.widget.TextView) ((android.view.ViewGroup) activity.findViewById(R.id.effect).getParent())
                        .findViewById(R.id.effect_name)).getText().toString());
        int pixel = firstFramePixel(save(R.id.make_done_butn), 20, 20);
        // Equal channels mean grey, and the 40 to 120 bounds rule out a frame gone black or white.
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
        assertTrue(Color.red(pixel) > 40 && Color.red(pixel) < 120);
    }

    @Test
    public void aTapOnEffectCyclesAndALongPressTogglesNone() throws Exception {
        // A tap moves the effect from list index 0 to the filter at index 1.
        activity.findViewById(R.id.effect).performClick();
        assertEquals(FilterRegistry.getIdAt(1), IntentKeys.frameEffect);
        // A long press sets no effect (id 0); a second long press brings back the effect chosen
        // before.
        activity.findViewById(R.id.effect).performLongClick();
        assertEquals(0, IntentKeys.frameEffect);
        activity.findViewById(R.id.effect).performLongClick();
        assertEquals(FilterRegistry.getIdAt(1), IntentKeys.frameEffect);
    }

    @Test
    public void saveAndShareOpensTheShareScreenWithThePath() throws Exception {
        // Share saves the same way as done, but starts ShareActivity with the GIF's path in
        // IMAGE_PATH.
        File gif = save(R.id.make_share_butn);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(gif.getPath(), share.getStringExtra(IntentKeys.IMAGE_PATH));
    }

    @Test
    public void saveWithNothingChangedOpensTheLastGifWithoutEncoding() throws Exception {
        File gif = save(R.id.make_done_butn);
        // Takes the first started intent off the queue, so that the next save waits for its own.
        shadowOf(activity).getNextStartedActivity();
        long written = gif.lastModified();
        // Backdates the file by 10 s. A second save with unchanged settings must return the same
        // file, leave that time as it is and add no second .gif, so the file was reused rather
        // than encoded again.
        gif.setLastModified(written - 10000);
        File again = save(R.id.make_done_butn);
        assertEquals(gif, again);
        assertEquals(written - 10000, again.lastModified());
        assertEquals(1, new File(AppStorage.getInstance().getAppDir()).list((d, n) -> n.endsWith(".gif")).length);
    }

    @Test
    public void needsRenderFollowsEverySetting() throws Exception {
        save(R.id.make_done_butn);
        shadowOf(activity).getNextStartedActivity();
        // Each change after a save gives a new file with the next index: reverse gives 0001, a
        // speed change 0002 and removing a picture 0003.
        activity.findViewById(R.id.image_reverse).performClick();
        assertEquals("IMG_0001.gif", save(R.id.make_done_butn).getName());
        shadowOf(activity).getNextStartedActivity();
        activity.seekBar.setProgress(0);
        assertEquals(1000, IntentKeys.delayTime);
        assertEquals("IMG_0002.gif", save(R.id.make_done_butn).getName());
        shadowOf(activity).getNextStartedActivity();
        // Removes the third cached picture.
        GifNameCache.getInstance().removeName(GifNameCache.getInstance().nameAt(2));
        assertEquals("IMG_0003.gif", save(R.id.make_done_butn).getName());
    }

    @Test
    public void namesGoOnAfterARestart() throws Exception {
        // An existing IMG_0000.gif makes the next save take index 1.
        new File(AppStorage.getInstance().getAppDir(), "IMG_0000.gif").createNewFile();
        assertEquals("IMG_0001.gif", save(R.id.make_done_butn).getName());
        // Pausing a second activity stores the next free index, 2, under GifNameIndex.
        ActivityController<GifMakeActivity> again = Robolectric.buildActivity(GifMakeActivity.class).setup();
        again.pause();
        assertEquals(2, Preferences.getInstance(RuntimeEnvironment.getApplication()).getInt("GifNameIndex", 0));
    }

    @Test
    public void cancelDeletesThePartialFile() throws Exception {
        Thread.sleep(550);
        activity.findViewById(R.id.make_done_butn).performClick();
        // Stopping the encoder right after the click must delete the partly written file and start
        // no screen.
        activity.stopEncodeThread();
        TestSupport.idle(200);
        assertFalse(AppStorage.fileExists(AppStorage.getInstance().getAppDir() + "IMG_0000.gif"));
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void editGoesBackToTheChooser() {
        // Edit goes back to the picture chooser.
        activity.findViewById(R.id.make_edit_butn).performClick();
        assertEquals(PictureChooseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
