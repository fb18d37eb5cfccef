package app.zenvetia;

import zenvetia.widget.ScrollCallback;

class GifSeekBarListener implements ScrollCallback {
    final GifMakeActivity owner;

    GifSeekBarListener(GifMakeActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onScrollSettled(int index, int offset) {
        this.owner.rowCount = index;
        this.owner.columnCount = offset;
        if (this.owner.effectAdapter != null) {
            this.owner.effectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrolling(int index, int offset) {
        this.owner.rowCount = index;
        this.owner.columnCount = offset;
        if (this.owner.effectAdapter != null) {
            this.owner.effectAdapter.notifyDataSetChanged();
        }
    }
}
