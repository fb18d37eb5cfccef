package app.zenvetia;

import android.widget.FrameLayout;

/**
 * Sizes the overlay to match the preview frame.
 */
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
        FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) owner.activity.overlayView.getLayoutParams();
        // 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL (80 | 1).
        lparams.gravity = 81;
        lparams.width = owner.activity.previewFrame.getWidth();
        lparams.height = owner.activity.previewFrame.getHeight();
        
        owner.activity.overlayView.setLayoutParams(lparams);
    }
}
