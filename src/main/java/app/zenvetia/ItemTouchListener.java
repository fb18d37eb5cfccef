/*
 * Swaps the share and delete icons between their normal and touched drawables as they are pressed,
 * leaving the drawing to the activity's animation helper.
 */
package app.zenvetia;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class ItemTouchListener implements View.OnTouchListener
{
    final BrowseAdapter adapter;

    ItemTouchListener(BrowseAdapter browseAdapter)
    {
        adapter = browseAdapter;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        // Only ImageViews are handled; for an id other than the share or delete layout, both
        // resource ids are passed on as 0.
        if (view instanceof ImageView)
        {
            ImageView imageView = (ImageView) view;
            
            int id = view.getId();
            int action = event.getAction();
            int normalResId = 0;
            int touchResId = 0;
            
            if (id == R.id.layout_share)
            {
                 normalResId = R.drawable.browse_share_normal;
                 touchResId = R.drawable.browse_share_touch;
            }
            else if (id == R.id.layout_delete)
            {
                normalResId = R.drawable.browse_delete_normal;
                touchResId = R.drawable.browse_delete_touch;
            }
            
            adapter.activity.animationHelper.setTouchImage(imageView, action, normalResId, touchResId);
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires.
        return false;
    }
}
