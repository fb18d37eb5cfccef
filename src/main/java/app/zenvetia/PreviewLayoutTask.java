/*
 * Sizes the overlay view to the preview frame's current width and height and pins it to the bottom
 * center; CaptureStartTask posts it after starting the preview.
 */
package app.zenvetia;

import android.view.Gravity;
import android.widget.FrameLayout;

class PreviewLayoutTask implements Runnable
{
    final CaptureStartTask owner;

    PreviewLayoutTask(CaptureStartTask caller)
    {
        owner = caller;
    }

    @Override
    public void run()
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) owner.activity.overlayView.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.width = owner.activity.previewFrame.getWidth();
        params.height = owner.activity.previewFrame.getHeight();
        
        owner.activity.overlayView.setLayoutParams(params);
    }
}
