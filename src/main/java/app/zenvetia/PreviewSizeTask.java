/*
 * Resizes the top and bottom covers to their stored sizes; CaptureStartTask posts it one second
 * after starting the preview.
 */
package app.zenvetia;

class PreviewSizeTask implements Runnable
{
    final CaptureStartTask owner;

    PreviewSizeTask(CaptureStartTask caller)
    {
        owner = caller;
    }

    @Override
    public void run()
    {
        owner.activity.resizeCover(owner.activity.topCover, owner.activity.topCoverSize);
        owner.activity.resizeCover(owner.activity.bottomCover, owner.activity.bottomCoverSize);
    }
}
