package app.zenvetia;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.Arrays;

import wshz.GifHelper.GifDrawView;

import static org.junit.Assert.assertEquals;

/** The GIF player's decoding: interlace, disposal, transparency, a truncated file. */
@RunWith(RobolectricTestRunner.class)
public class GifDrawViewTest {
    /**
     * In these files index 1 plays as red, 2 as green and 3 as blue.
     */
    static final int BLACK = 0xff000000, RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff;
    private GifDrawView view;

    @Before
    public void view() {
        TestSupport.freshProcess();
        view = new GifDrawView(RuntimeEnvironment.getApplication());
    }

    private int[] play(String path, int w, int h) {
        view.setDrawSize(w, h);
        view.setGifPath(path);
        return picture(w, h);
    }

    private int[] picture(int w, int h) {
        Bitmap shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        int[] pixels = new int[w * h];
        shown.getPixels(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    private static int[] fill(int n, int index) {
        int[] a = new int[n];
        Arrays.fill(a, index);
        return a;
    }

    @Test
    public void interlacedRowsLandInTheirPlaces() throws Exception {
        // 8 rows stored in the order 0, 4, 2, 6, 1, 3, 5, 7; each row's colour names its place
        int[] order = { 0, 4, 2, 6, 1, 3, 5, 7 };
        int[] stored = new int[8];
        for (int i = 0; i < 8; i++) {
            // Stored row i lands at place order[i]; even places are red (1), odd places green (2).
            stored[i] = order[i] % 2 == 0 ? 1 : 2;
        }
        String path = new GifFiles.Writer(1, 8).frame(0, 0, 1, 8, true, 0, -1, 10, stored).save(GifFiles.dir() + "i.gif", true);
        int[] shown = play(path, 1, 8);
        for (int row = 0; row < 8; row++) {
            assertEquals("row " + row, row % 2 == 0 ? RED : GREEN, shown[row]);
        }
    }

    @Test
    public void disposalAndTransparencyCompose() throws Exception {
        String path = new GifFiles.Writer(2, 1)
                .frame(0, 0, 2, 1, false, 1, -1, 10, new int[] { 1, 1 })      // red, red; kept
                .frame(1, 0, 1, 1, false, 2, -1, 10, new int[] { 3 })         // blue on the right; then cleared
                .frame(0, 0, 2, 1, false, 3, 1, 10, new int[] { 2, 1 })       // green left, right transparent
                .frame(0, 0, 1, 1, false, 0, -1, 10, new int[] { 3 })         // blue left, after the restore
                .save(GifFiles.dir() + "d.gif", true);
        // The first frame is shown as soon as the path is set.
        assertEquals(Arrays.toString(new int[] { RED, RED }), Arrays.toString(play(path, 2, 1)));
        // Each frame's delay of 10 is 100 ms, so idling 100 ms moves on by one frame.
        TestSupport.idle(100);
        assertEquals(Arrays.toString(new int[] { RED, BLUE }), Arrays.toString(picture(2, 1)));
        TestSupport.idle(100);
        // the blue was disposed of to the background; the transparent pixel shows it
        assertEquals(Arrays.toString(new int[] { GREEN, 0 }), Arrays.toString(picture(2, 1)));
        TestSupport.idle(100);
        // restored to before the green frame, then blue drawn on the left
        assertEquals(Arrays.toString(new int[] { BLUE, 0 }), Arrays.toString(picture(2, 1)));
    }

    @Test
    public void aTruncatedFilePlaysWhatItHolds() throws Exception {
        byte[] whole = new GifFiles.Writer(4, 4).frame(0, 0, 4, 4, false, 0, -1, 10, fill(16, 3))
                .frame(0, 0, 4, 4, false, 0, -1, 10, fill(16, 1)).bytes();
        String path = GifFiles.dir() + "t.gif";
        FileOutputStream out = new FileOutputStream(path);
        // Cuts the last 8 bytes, inside the second frame's data.
        out.write(whole, 0, whole.length - 8);
        out.close();
        // The whole first frame is blue, down to the last pixel.
        assertEquals(BLUE, play(path, 4, 4)[15]);
        assertEquals(4, view.getGifWidth());
        TestSupport.idle(100);
        // the cut frame shows the pixels that arrived over the frame before
        int[] shown = picture(4, 4);
        assertEquals(RED, shown[0]);
        assertEquals(BLUE, shown[15]);
        TestSupport.idle(100);
        // After the cut frame, playing goes back to the first.
        assertEquals(BLUE, picture(4, 4)[0]);
    }
}
