/*
 * Runs on the handler once the preview has started: it notifies the activity through
 * onPreviewStarted, then turns back on the three buttons that DisableButtonsTask disabled.
 */
package app.zenvetia;

class EnableButtonsTask implements Runnable
{
    final CaptureStartTask owner; // link to the caller

    
    EnableButtonsTask(CaptureStartTask caller)
    {
        owner = caller;
    }
    
    
    @Override
    public void run()
    {
        owner.activity.onPreviewStarted();
        owner.activity.switchButton.setEnabled(true);
        owner.activity.galleryButton.setEnabled(true);
        owner.activity.settingButton.setEnabled(true);
    }
}
