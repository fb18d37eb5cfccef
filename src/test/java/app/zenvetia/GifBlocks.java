/*
 * Checks the GIF signature, reads the little-endian size, skips any global colour table, then
 * walks blocks until the 0x3B trailer, counting image descriptors and collecting graphic-control
 * delays in milliseconds.
 */
package app.zenvetia;

import java.util.ArrayList;

/** Walks a GIF file's blocks: the image blocks and the delays of their graphic controls. */
class GifBlocks {
    int width;
    int height;
    int images;
    final ArrayList<Integer> delays = new ArrayList<Integer>();

    GifBlocks(byte[] d) {
        if (d[0] != 'G' || d[1] != 'I' || d[2] != 'F') {
            throw new AssertionError("not a GIF");
        }
        width = (d[6] & 0xff) | (d[7] & 0xff) << 8;
        height = (d[8] & 0xff) | (d[9] & 0xff) << 8;
        // When flag 0x80 is set the table has 3*2^(n+1) bytes: packed 0x81 gives 12, so blocks
        // start at 25.
        int p = 13 + ((d[10] & 0x80) != 0 ? 3 * (2 << (d[10] & 7)) : 0);
        while (p < d.length && (d[p] & 0xff) != 0x3B) {
            int block = d[p++] & 0xff;
            if (block == 0x21) {
                int label = d[p++] & 0xff;
                if (label == 0xF9) {
                    // The delay is stored in hundredths of a second; 20 becomes 200 ms.
                    delays.add(((d[p + 2] & 0xff) | (d[p + 3] & 0xff) << 8) * 10);
                }
                p = skipSubBlocks(d, p);
            } else if (block == 0x2C) {
                images++;
                int packed = d[p + 8] & 0xff;
                // Nine descriptor bytes, any local table, then the LZW code-size byte before the
                // data sub-blocks.
                p += 9 + ((packed & 0x80) != 0 ? 3 * (2 << (packed & 7)) : 0) + 1;
                p = skipSubBlocks(d, p);
            } else {
                throw new AssertionError("bad block " + block);
            }
        }
    }

    private static int skipSubBlocks(byte[] d, int p) {
        while ((d[p] & 0xff) != 0) {
            p += (d[p] & 0xff) + 1;
        }
        return p + 1;
    }
}
