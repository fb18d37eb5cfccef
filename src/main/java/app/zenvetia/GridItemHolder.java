/*
 * Holds a grid cell's thumbnail and count label, so ImageGridAdapter can reuse them through the
 * cell's tag.
 */
package app.zenvetia;

import android.widget.ImageView;
import android.widget.TextView;

final class GridItemHolder {
    TextView countLabel;
    ImageView thumbnail;
    final ImageGridAdapter adapter;

    GridItemHolder(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }
}
