/*
 * Starts the camera preview and posts the UI steps to the handler: it disables the buttons, lays
 * out the overlay, resizes the covers after one second and re-enables the buttons. stopping is
 * checked again between steps, so a stop that arrives meanwhile skips the rest and releases the
 * camera.
 */
package app.zenvetia;

class CaptureStartTask implements Runnable
{
    final GifCaptureActivity activity;

    CaptureStartTask(GifCaptureActivity caller)
    {
        activity = caller;
    }

    public void run()
    {
        boolean enabled = true;

        if (!activity.stopping)
        {
            activity.handler.post(new DisableButtonsTask(this));

            // Only camera id 1 is flipped.
            activity.camera.setFlipped(activity.cameraId == 1 ? enabled : false);
            activity.camera.startPreview(activity.cameraId, activity.surfaceView.getHeight(), activity.surfaceView.getWidth());

            activity.handler.post(new PreviewLayoutTask(this));
            
            activity.handler.postDelayed(new PreviewSizeTask(this), 1000L);
        }

        if (!activity.stopping)
        {
            activity.startPreview();
            activity.handler.post(new EnableButtonsTask(this));
        }

        if (activity.stopping)
        {
            activity.camera.release();
        }
    }
}
