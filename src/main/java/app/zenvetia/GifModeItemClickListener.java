/*
 * Handles taps in the effect list: tapping the effect already chosen hides the panel and keeps the
 * choice, while any other position applies that effect, stores it as effectIndex and marks it
 * selected in the adapter.
 */
package app.zenvetia;

import android.view.View;
import android.widget.AdapterView;

class GifModeItemClickListener implements AdapterView.OnItemClickListener {
    final GifMakeActivity owner;

    GifModeItemClickListener(GifMakeActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        if (this.owner.effectIndex == index) {
            this.owner.hideEffectPanel();
            return;
        }
        this.owner.setEffect(index);
        this.owner.effectIndex = index;
        this.owner.effectAdapter.setSelectedPosition(this.owner.effectIndex);
    }
}
