/*
 * Copies the effect list's first visible index and visible count into GifMakeActivity after each
 * scroll step and when scrolling settles, then redraws the effect adapter so it reflects the new
 * visible range.
 */
package app.zenvetia;

import zenvetia.widget.ScrollCallback;

class EffectScrollListener implements ScrollCallback {
    final GifMakeActivity owner;

    EffectScrollListener(GifMakeActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onScrollSettled(int index, int count) {
        this.owner.effectFirstVisible = index;
        this.owner.effectVisibleCount = count;
        // Skipped while GifMakeActivity has no effect adapter set.
        if (this.owner.effectAdapter != null) {
            this.owner.effectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrolling(int index, int count) {
        this.owner.effectFirstVisible = index;
        this.owner.effectVisibleCount = count;
        if (this.owner.effectAdapter != null) {
            this.owner.effectAdapter.notifyDataSetChanged();
        }
    }
}
