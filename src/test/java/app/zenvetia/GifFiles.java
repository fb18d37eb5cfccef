package app.zenvetia;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import wshz.GifHelper.GifEncoder;
import wshz.zenvetia.settings.AppStorage;
import wshz.zenvetia.settings.GifDbHelper;

/** GIF files for the tests: made by the app's encoder, or written block by block. */
public class GifFiles {
    /** A GIF of one frame per colour, saved in the app folder and recorded as the app does. */
    public static String appGif(android.content.Context context, String name, long time, int... colors) {
        // The name is appended directly, so the app folder path has to end with a separator.
        String path = AppStorage.getInstance().getAppDir() + name;
        GifEncoder encoder = GifEncoder.getInstance();
        // The size matches the 40 x 30 bitmap below, so every frame fills the whole image.
        encoder.setSize(40, 30);
        encoder.setRepeat(0);
        encoder.setDelay(200);
        encoder.setQuality(3);
        encoder.start(path);
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int color : colors) {
            frame.eraseColor(color);
            encoder.addFrame(frame);
        }
        encoder.finish();
        encoder.release();
        GifDbHelper db = new GifDbHelper(context);
        // At least one colour is needed, since colors[0] is read here. The bitmap is set back to
        // the first colour so the recorded picture matches frame one.
        frame.eraseColor(colors[0]);
        db.addGif(name, time, frame);
        db.close();
        return path;
    }

    /** Writes GIF blocks by hand, with the 4 colours of the global table. */
    public static class Writer {
        static final int[] TABLE = { 0xff000000, 0xffff0000, 0xff00ff00, 0xff0000ff };
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Writer(int w, int h) {
            write("GIF89a");
            short16(w);
            short16(h);
            // Bit 7 flags the global table and the low bits 1 give 2^(1+1) = 4 entries.
            out.write(0x81); // a global table of 4 colours
            out.write(0);
            out.write(0);
            for (int c : TABLE) {
                out.write(c >> 16 & 0xff);
                out.write(c >> 8 & 0xff);
                out.write(c & 0xff);
            }
        }

        /** One frame; transparent is -1 for none. Pixels are given in the order they are stored. */
        Writer frame(int left, int top, int w, int h, boolean interlaced, int disposal, int transparent, int delayCs, int[] stored) {
            out.write(0x21);
            out.write(0xF9);
            out.write(4);
            // Disposal goes in bits 2 to 4 and bit 0 flags transparency. For example, disposal 2
            // with transparency gives 0x09.
            out.write(disposal << 2 | (transparent >= 0 ? 1 : 0));
            short16(delayCs);
            // -1 (none) is written as index 0, and the cleared flag above makes it ignored.
            out.write(Math.max(transparent, 0));
            out.write(0);
            out.write(0x2C);
            short16(left);
            short16(top);
            short16(w);
            short16(h);
            out.write(interlaced ? 0x40 : 0);
            out.write(2); // minimum code size
            // 3-bit codes, a clear code before each pixel, so no table is ever built
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            int bits = 0, n = 0;
            // The clear code is 4 and the end code 5, so stored values must be 0 to 3. For
            // example, two pixels give 4, p, 4, p, 5: 15 bits in 2 bytes.
            for (int i = 0; i <= stored.length * 2; i++) {
                int code = i == stored.length * 2 ? 5 : (i % 2 == 0 ? 4 : stored[i / 2]);
                // Codes are packed from the low bit up, as GIF reads them.
                bits |= code << n;
                n += 3;
                while (n >= 8) {
                    data.write(bits & 0xff);
                    bits >>= 8;
                    n -= 8;
                }
            }
            // The last partial byte is kept, with zero high bits.
            if (n > 0) {
                data.write(bits & 0xff);
            }
            byte[] bytes = data.toByteArray();
            // Data goes in sub-blocks of at most 255 bytes, each led by its length. The zero below
            // ends the image.
            for (int i = 0; i < bytes.length; i += 255) {
                int size = Math.min(255, bytes.length - i);
                out.write(size);
                out.write(bytes, i, size);
            }
            out.write(0);
            return this;
        }

        byte[] bytes() {
            return out.toByteArray();
        }

        /**
         * The trailer is added to the buffer itself, so later bytes() calls include it, and saving
         * twice with true writes it twice.
         */
        String save(String path, boolean trailer) throws Exception {
            if (trailer) {
                out.write(0x3B);
            }
            FileOutputStream file = new FileOutputStream(path);
            file.write(bytes());
            file.close();
            return path;
        }

        private void write(String s) {
            for (char c : s.toCharArray()) {
                out.write(c);
            }
        }

        /**
         * Little-endian. Bits above 16 are dropped.
         */
        private void short16(int v) {
            out.write(v & 0xff);
            out.write(v >> 8 & 0xff);
        }
    }

    /**
     * Made on demand. The trailing slash lets file names be appended.
     */
    public static String dir() {
        File dir = new File(AppStorage.getInstance().getAppDir(), "test");
        dir.mkdirs();
        return dir.getPath() + "/";
    }
}
