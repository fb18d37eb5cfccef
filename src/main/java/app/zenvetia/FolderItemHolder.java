/*
 * Holds the logo and name views of one folder row, so FolderListAdapter can reuse them through the
 * row view's tag.
 */
package app.zenvetia;

import android.widget.ImageView;
import android.widget.TextView;

public final class FolderItemHolder {
    ImageView logoView;
    TextView nameView;
    final FolderListAdapter adapter;

    public FolderItemHolder(FolderListAdapter adapter) {

        this.adapter = adapter;
    }
}
