/*
 * Tracks the page of the selected-pictures gallery where scrolling has settled, and reloads
 * thumbnails around it. onScrolling does nothing. Only settled positions update the window that
 * GalleryAdapter reads.
 */
package app.zenvetia;

import zenvetia.widget.ScrollCallback;

class GalleryPageListener implements ScrollCallback {
    final PictureChooseActivity activity;

    GalleryPageListener(PictureChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolling(int page, int count) {
    }

    @Override
    public void onScrollSettled(int page, int count) {
        // A count of 0 is treated as four visible items.
        int visibleCount = count == 0 ? 4 : count;
        // Clamps the page so the window ends at the last entry: 10 entries, 4 visible and page 8
        // give page 6.
        if (page > activity.selectedPaths.size() - visibleCount) {
            page = activity.selectedPaths.size() - visibleCount;
        }
        activity.galleryFirstVisible = page;
        activity.galleryVisibleCount = visibleCount;
        if (activity.selectedAdapter != null) {
            activity.selectedAdapter.notifyDataSetChanged();
            // Thumbnails load for two positions on each side of the window, matching the range
            // that GalleryAdapter binds.
            activity.galleryThumbnailTask = new ThumbnailRangeTask(activity, page - 2, (page + visibleCount) + 2);
            activity.galleryThumbnailTask.start();
        }
    }
}
