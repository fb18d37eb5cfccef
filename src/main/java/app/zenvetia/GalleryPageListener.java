package app.zenvetia;

import zenvetia.widget.ScrollCallback;

class GalleryPageListener implements ScrollCallback {
    final PictureChooseActivity activity;

    GalleryPageListener(PictureChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolling(int page, int currentOffset) {
    }

    @Override
    public void onScrollSettled(int page, int currentIndex) {
        // Index 0 is treated as four visible items; otherwise the index is used as the visible
        // count.
        int visibleCount = currentIndex == 0 ? 4 : currentIndex;
        // Clamps the start so the window never runs past the end; for 10 paths and 4 visible, page
        // 8 becomes 6.
        if (page > activity.selectedPaths.size() - visibleCount) {
            page = activity.selectedPaths.size() - visibleCount;
        }
        activity.screenWidth = page;
        activity.screenHeight = visibleCount;
        if (activity.selectedAdapter != null) {
            activity.selectedAdapter.notifyDataSetChanged();
            // Loads two extra items on each side; page 6 with 4 visible covers 4 to 12.
            activity.scanTask = new ThumbnailRangeTask(activity, page - 2, (page + visibleCount) + 2);
            activity.scanTask.start();
        }
    }
}
