/*
 * Shared helpers for the Robolectric tests: they write solid-colour pictures, advance the main
 * looper while real threads run, reset process-wide statics, save a window's drawing under
 * target/screens and answer media queries from a provider registered under the "media" authority.
 * That provider keeps its rows in one static list, so install must come first to empty the list
 * and register the provider; add fills the list, and query and delete read and change it.
 */
package app.zenvetia;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import wshz.zenvetia.settings.ActivityStack;
import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.GifNameCache;
import wshz.zenvetia.settings.IntentKeys;

/** What the tests share: pictures on disk, the host's media store, waiting and screenshots. */
public class TestSupport {
    /** A picture of one colour, written as PNG (or JPEG for a .jpg name). */
    public static String picture(String dir, String name, int color, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Parent folders are made first, so dir need not exist yet; a file already at that path is
        // overwritten.
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Only a name ending exactly in ".jpg" gets JPEG; any other name, ".jpeg" included, gets
        // PNG, both at quality 100.
        bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** A picture in a folder beside the app's own. */
    public static String picture(String folder, String name, int color) throws Exception {
        return picture(Environment.getExternalStorageDirectory() + "/" + folder, name, color, 64, 48);
    }

    /** Runs the main looper, and real time for the app's threads, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 400 rounds, each with 50 ms of looper time and then 25 ms of real sleep, so a
        // condition that never holds fails after about 10 s of real time and 20 s of looper time.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The condition is checked after the idle, so tasks already posted run before the
            // first check.
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    public static void idle(long ms) {
        // Runs only the main-looper tasks that fall due within ms; background threads are not
        // waited for.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Clears what lives for the whole process, as a new process would. */
    public static void freshProcess() {
        // the host's external storage is there, as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Puts these statics back to zero, false, null and an empty activity stack, whatever an
        // earlier test left behind.
        GifNameCache.getInstance().commit();
        IntentKeys.gifNameIndex = 0;
        IntentKeys.reversed = false;
        IntentKeys.frameColorIndex = 0;
        ActivityStack.setDepth(0);
        ActivityStack.swapLastClass(null);
        ActivityStack.finishAll();
    }

    public static void screenshot(Activity activity, String name) throws Exception {
        View window = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the activity must already be laid out,
        // as it is after setup().
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        new File("target/screens").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png");
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The host's media store: image rows with _data, bucket_id and bucket_display_name. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the rows outlive every provider instance; each row holds the path, the bucket
         * id and the bucket name, in that order.
         */
        static final ArrayList<String[]> rows = new ArrayList<String[]>();

        static void install() {
            rows.clear();
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        }

        static void add(String path, String bucketId, String bucketName) {
            rows.add(new String[] { path, bucketId, bucketName });
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                // Any non-null selection counts as a bucket filter: the selection text is ignored
                // and only args[0] is compared with the bucket id.
                if (selection != null && !row[1].equals(args[0])) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // _data gives the path, bucket_id gives the bucket id, and any other column
                    // gives the bucket name; projection {_data, bucket_display_name} on row
                    // {"/a.png", "7", "Cats"} yields {"/a.png", "Cats"}.
                    values[i] = projection[i].equals("_data") ? row[0] : projection[i].equals("bucket_id") ? row[1] : row[2];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            // Walks backwards, so removing one index never shifts rows still to be checked; every
            // row whose path equals args[0] goes, and two such rows make the method return 2.
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (rows.get(i)[0].equals(args[0])) {
                    rows.remove(i);
                }
            }
            return before - rows.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
