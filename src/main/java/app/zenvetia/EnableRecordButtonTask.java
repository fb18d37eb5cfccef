/*
 * Runnable that re-enables the activity's record button when it runs.
 */
package app.zenvetia;

class EnableRecordButtonTask implements Runnable
{
    final GifCaptureActivity activity;

    EnableRecordButtonTask(GifCaptureActivity caller)
    {
        activity = caller;
    }



    @Override
    public void run()
    {
        activity.recordButton.setEnabled(true);
    }

}
