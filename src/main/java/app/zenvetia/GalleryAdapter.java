/*
 * Shows the selected pictures, one cell per entry in activity.selectedPaths. Only cells within two
 * positions of the window set by GalleryPageListener (galleryFirstVisible and galleryVisibleCount)
 * get cached thumbnails, position tags and a delete button handler. All other cells show the
 * placeholder. When the last cell is bound after the selection has grown, it schedules the add
 * animation.
 */
package app.zenvetia;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

class GalleryAdapter extends BaseAdapter {
    final PictureChooseActivity activity;

    GalleryAdapter(PictureChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.selectedPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.selectedPaths.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.layoutInflater.inflate(R.layout.picturechoose_gallery_item, null);
        }
        String path = activity.selectedPaths.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.picturechoose_seletedimg_imageView);
        ViewGroup.LayoutParams imageSize = image.getLayoutParams();
        if (imageSize != null) {
            imageSize.width = activity.thumbWidth;
            imageSize.height = activity.thumbHeight;
            image.setLayoutParams(imageSize);
        } else {
            image.setLayoutParams(new AbsListView.LayoutParams(activity.thumbWidth, activity.thumbHeight));
        }
        // Example: with first visible 5 and 4 visible, positions 3 to 11 are bound.
        // GalleryPageListener uses the same margin of 2 for its ThumbnailRangeTask.
        if (position < activity.galleryFirstVisible - 2 || position > (activity.galleryFirstVisible + activity.galleryVisibleCount) + 2) {
            image.setImageBitmap(activity.placeholderBitmap);
        } else {
            Bitmap bitmap = activity.getCachedBitmap(path);
            if (bitmap == null) {
                image.setImageBitmap(activity.placeholderBitmap);
            } else {
                image.setImageBitmap(bitmap);
            }
            // Position tags let MessageHandler find a cell with findViewWithTag for the add
            // animation. The delete button carries its position too, with the activity as its
            // click listener.
            image.setTag(Integer.valueOf(position));
            Button removeBtn = (Button) convertView.findViewById(R.id.picturechoose_delete_button);
            removeBtn.setTag(Integer.valueOf(position));
            removeBtn.setOnClickListener(activity);
            convertView.setTag(Integer.valueOf(position));
            // selectedCount lagging behind the list size marks a newly added entry. Message 2013
            // with arg1 1 animates the last cell after 10 ms. Updating selectedCount here stops
            // later redraws from scheduling it again.
            if (position == activity.selectedPaths.size() - 1 && activity.selectedCount < activity.selectedPaths.size()) {
                Message msg = activity.handler.obtainMessage(2013, 1, 0);
                activity.handler.sendMessageDelayed(msg, 10);
                activity.selectedCount = activity.selectedPaths.size();
            }
        }
        return convertView;
    }
}
