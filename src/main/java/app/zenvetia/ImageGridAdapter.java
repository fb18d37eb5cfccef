/*
 * Feeds the picture grid with one cell per image path. Each cell shows a thumbnail and, for paths
 * present in activity.selectCounts, the number stored for that path. setItems only swaps the list
 * reference, so MessageHandler either sets this adapter on the grid or calls notifyDataSetChanged
 * after it. Thumbnails come from the activity's bitmap cache and fall back to the placeholder
 * until the path is cached.
 */
package app.zenvetia;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class ImageGridAdapter extends BaseAdapter {
    final PictureChooseActivity activity;
    private ArrayList<String> items;

    ImageGridAdapter(PictureChooseActivity activity) {
        this.items = new ArrayList<>();
        this.activity = activity;
    }

    public void setItems(ArrayList<String> list) {
        this.items = list;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        // Inflates once per recycled view and keeps the two child views in a GridItemHolder tag.
        if (convertView == null) {
            holder = new GridItemHolder(this);
            convertView = this.activity.layoutInflater.inflate(R.layout.picturechoose_gridview_item_new, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.picturechoose_seletedimg_imageView);
            holder.countLabel = (TextView) convertView.findViewById(R.id.picturechoose_count);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        String path = this.items.get(position);
        ImageView selectedImage = holder.thumbnail;
        TextView selectCount = holder.countLabel;
        // Paths with no count hide the label.
        if (this.activity.selectCounts.get(path) == null) {
            selectCount.setVisibility(View.GONE);
        } else {
            // The stored value is unboxed, so the map must hold Integer values for the paths it
            // contains.
            int totalSelect = (Integer) this.activity.selectCounts.get(path);
            selectCount.setVisibility(View.VISIBLE);
            selectCount.setText(String.valueOf(totalSelect));
        }
        selectedImage.setAdjustViewBounds(true);
        Bitmap bitmap = activity.getCachedBitmap(path);
        // The placeholder also replaces any bitmap left over from the path this recycled cell
        // showed before.
        if (bitmap != null) {
            selectedImage.setImageBitmap(bitmap);
        } else {
            selectedImage.setImageBitmap(this.activity.placeholderBitmap);
        }

        // Size is applied on every bind, so a recycled cell takes the current thumbWidth and
        // thumbHeight.
        ViewGroup.LayoutParams layoutParams2 = selectedImage.getLayoutParams();
        if (layoutParams2 != null) {
            layoutParams2.width = activity.thumbWidth;
            layoutParams2.height = activity.thumbHeight;
            selectedImage.setLayoutParams(layoutParams2);
        } else {
            selectedImage.setLayoutParams(new AbsListView.LayoutParams(activity.thumbWidth, activity.thumbHeight));
        }
        // Padding is 3 dp converted with the screen density: a density of 2.0 gives 6 px on each
        // side.
        int padding = (int) (activity.density * 3.0f);
        selectedImage.setPadding(padding, padding, padding, padding);
        return convertView;
    }
}
