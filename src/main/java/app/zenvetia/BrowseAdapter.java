/*
 * Supplies rows for the GIF browse list from the activity's gifItems, which it reads on every call
 * instead of keeping a copy, so changes to that list show only once the adapter is notified. Each
 * row shows the item's name, its time formatted with one shared Calendar, and its thumbnail. If
 * there is no usable thumbnail it shows a placeholder bitmap that is decoded once and kept on the
 * activity. The share, delete and image views pass their clicks to the activity and carry the row
 * position as their tag; in share mode the share and delete views are hidden.
 */
package app.zenvetia;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import wshz.zenvetia.settings.GifContent;

class BrowseAdapter extends BaseAdapter
{
    final BrowseGifActivity activity;
    /**
     * One instance is reused for every row to turn item.time, in epoch milliseconds, into display
     * text.
     */
    Calendar calendar;

    
    public BrowseAdapter(BrowseGifActivity browseGifActivity)
    {
        calendar = Calendar.getInstance();
        activity = browseGifActivity;
    }

    public int getCount()
    {
        return this.activity.gifItems.size();
    }

    public Object getItem(int position)
    {
        return this.activity.gifItems.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View listItemsView, ViewGroup parent)
    {
        GifContent item = (GifContent) this.activity.gifItems.get(position);
        // A null convertView means no recycled row is available, so a new one is inflated; a
        // recycled row keeps its old listeners and tags until they are set again below.
        if (listItemsView == null)
        {
            listItemsView = this.activity.inflater.inflate(R.layout.browse_gif_item_layout, null);
        }
        View shareView = listItemsView.findViewById(R.id.layout_share);
        View deleteView = listItemsView.findViewById(R.id.layout_delete);
        
        if (activity.shareMode) 
        {
            shareView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }
        else
        {
            ItemTouchListener touchListener = new ItemTouchListener(this);
            
            shareView.setOnTouchListener(touchListener);
            shareView.setOnClickListener(activity);
            // The tag holds the row position so the activity's click handler can tell which item
            // was tapped.
            shareView.setTag(position);
            
            deleteView.setOnTouchListener(touchListener);
            deleteView.setOnClickListener(activity);
            deleteView.setTag(position);
        }
        TextView nameView = (TextView) listItemsView.findViewById(R.id.browseItem_name_textView);
        TextView timeView = (TextView) listItemsView.findViewById(R.id.browseItem_time_textView);
        
        ImageView imageView = (ImageView) listItemsView.findViewById(R.id.browseItem_logo_imageView);
        
        imageView.setOnClickListener(activity);
        imageView.setTag(position);
        
        nameView.setText(item.name);
        calendar.setTimeInMillis(item.time);
        timeView.setText(calendar.getTime().toLocaleString());
        
        // A recycled bitmap cannot be drawn, so thumbnails that ThumbnailLoader freed outside the
        // loaded range fall back to the placeholder.
        if ((item.thumb != null) && (!item.thumb.isRecycled()))
        {
            imageView.setImageBitmap(item.thumb);
        }
        else
        {
            // Decoded the first time it is needed and then shared by all rows.
            if (activity.placeholder == null)
            {
                Resources resources = activity.getResources();
                activity.placeholder = BitmapFactory.decodeResource(resources, R.drawable.icon);
            }

            imageView.setImageBitmap(activity.placeholder);
        }
        return listItemsView;
    }
}
