package app.zenvetia;

/**
 * Stops recording and shuts down the camera, orientation listener and timer.
 */
class CaptureStopTask implements Runnable
{
    final GifCaptureActivity activity;
    

    CaptureStopTask(GifCaptureActivity gifCaptureActivity)
    {
        activity = gifCaptureActivity;
    }



    @Override
    public void run()
    {
        // The pause flag is set first so that capture work still in progress can see it before
        // the shake detector stops; the next start of the preview clears it.
        activity.camera.setPaused(true);
        activity.shakeDetector.stop();
        activity.orientationListener.disable();
        activity.captureTimer.cancel();
        // The camera is released only while the preview runs; otherwise it is not released here.
        if (activity.camera.isPreviewing())
        {
            activity.camera.stopPreview();
            activity.camera.release();
        }
    }
}
