/*
 * Holds one effect cell's frame, icon and name views, so EffectAdapter can reuse an inflated item
 * from its tag without looking them up again.
 */
package app.zenvetia;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * view holder
 */
public final class ViewHolder
{
    final EffectAdapter adapter;
	ImageView selectedFrame;
	ImageView container;
	TextView effectName;

    public ViewHolder(EffectAdapter adapter)
    {
        this.adapter = adapter;
    }
}
