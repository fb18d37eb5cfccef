/*
 * A size-bounded bitmap cache keyed by path that passes evicted bitmaps to the activity's
 * soft-reference tracking. Entries are weighed at four bytes per pixel. On each eviction,
 * references already queued on activity.refQueue are removed from activity.pendingBitmaps and
 * their bitmaps recycled. The evicted bitmap is then wrapped in a new SoftReference registered on
 * that queue.
 */
package app.zenvetia;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

import wshz.zenvetia.settings.BoundedCache;

class BitmapLruCache extends BoundedCache<String, Bitmap> {
    final PictureChooseActivity activity;

    BitmapLruCache(PictureChooseActivity activity, int maxSize) {
        super(maxSize);
        this.activity = activity;
    }

    @Override
    protected int sizeOfBitmap(String key, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        return (bitmap.getWidth() * bitmap.getHeight()) * 4;
    }

    @Override
    protected void recycleEvicted(boolean force, String key, Bitmap old, Bitmap newVal) {
        super.recycleEvicted(force, key, old, newVal);
        // Drain queued references first, then track the evicted bitmap
        while (true) {
            // poll returns null once the queue is empty, which ends the loop right after old is
            // registered.
            SoftReference ref = (SoftReference) activity.refQueue.poll();
            if (ref == null) {
                activity.pendingBitmaps.add(new SoftReference<>(old, activity.refQueue));
                return;
            }
            activity.pendingBitmaps.remove(ref);
            Bitmap bitmap = (Bitmap) ref.get();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
