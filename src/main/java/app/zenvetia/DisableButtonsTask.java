/*
 * Posted to the UI thread when the preview starts, to disable the switch, gallery and setting
 * buttons until EnableButtonsTask runs.
 */
package app.zenvetia;

class DisableButtonsTask implements Runnable
{
    final CaptureStartTask owner; //link to the caller

    
    DisableButtonsTask(CaptureStartTask caller)
    {
        owner = caller;
    }
    
    
    @Override
    public void run()
    {
        owner.activity.switchButton.setEnabled(false);
        owner.activity.galleryButton.setEnabled(false);
        owner.activity.settingButton.setEnabled(false);
    }
}
