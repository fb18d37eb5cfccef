/*
 * Maps gestures on the make screen to effects: a left swipe selects the previous effect, a right
 * swipe the next, and a long press cancels pending message 6 and toggles effect mode.
 */
package app.zenvetia;

class MakeSwipeCallback implements SwipeCallback
{
    final GifMakeActivity activity;

    MakeSwipeCallback(GifMakeActivity gifMakeActivity)
    {
        activity = gifMakeActivity;
    }

    @Override
    public void onSwipeLeft()
    {
        activity.previousEffect();
    }

    @Override
    public void onSwipeRight()
    {
        activity.nextEffect();
    }
    
    @Override
    public void onLongPress()
    {
        activity.handler.removeMessages(6);
        activity.toggleEffectMode();
    }
}
