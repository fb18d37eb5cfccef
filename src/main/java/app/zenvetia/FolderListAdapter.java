/*
 * Feeds the folder list with one row per PicFolderInfo, showing the name, the picture count and a
 * logo thumbnail. setItems only swaps the list reference, so callers must call
 * notifyDataSetChanged afterwards, as MessageHandler does. Rows are built once per recycled view
 * and bound on every call. Logos come from the activity's bitmap cache, with the placeholder shown
 * until the logo path is cached.
 */
package app.zenvetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wshz.zenvetia.beans.PicFolderInfo;

class FolderListAdapter extends BaseAdapter {
    final PictureChooseActivity activity;
    private ArrayList<PicFolderInfo> items = new ArrayList<PicFolderInfo>();

    public FolderListAdapter(PictureChooseActivity pictureChooseActivity, Context context) {
    	activity = pictureChooseActivity;
	}
    
    public void setItems(ArrayList<PicFolderInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderItemHolder holder;
        // New rows keep their views in a FolderItemHolder tag and recycled rows reuse it, so the
        // setup below runs once per view.
        if (convertView == null) {
            holder = new FolderItemHolder(this);
            convertView = activity.layoutInflater.inflate(R.layout.picturechoose_imagefolder_item_layout, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.picture_folderName_textView);
            holder.logoView = (ImageView) convertView.findViewById(R.id.picture_folderLogo_imageView);
            // The logo is a square two thirds of thumbWidth, with 10 px above and below: a
            // thumbWidth of 120 gives 80 by 80. The cast requires the logo's parent to be a
            // RelativeLayout.
            int thumbWidth = (activity.thumbWidth * 2) / 3;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.logoView.getLayoutParams();
            layoutParams.width = thumbWidth;
            layoutParams.height = thumbWidth;
            layoutParams.bottomMargin = 10;
            layoutParams.topMargin = 10;
            holder.logoView.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (FolderItemHolder) convertView.getTag();
        }
        PicFolderInfo item = items.get(position);
        if (item != null) {
            holder.nameView.setText(item.getFolderName() + " (" + item.getPicCount() + ")");
            android.widget.ImageView logoView = holder.logoView;
            String logoPath = item.getLogoSourcePath();
            // A cache miss shows placeholderBitmap, so a recycled row doesn't keep the logo of the
            // folder it showed before.
            Bitmap bitmap = activity.getCachedBitmap(logoPath);
            if (bitmap != null) {
                logoView.setImageBitmap(bitmap);
            } else {
                logoView.setImageBitmap(activity.placeholderBitmap);
            }
        }
        return convertView;
    }
}
