/*
 * Forwards left and right swipes to the matching GifShowActivity methods; a long press does
 * nothing.
 */
package app.zenvetia;

class GestureCallback
    implements SwipeCallback
{

    GestureCallback(GifShowActivity activity)
    {
        this.activity = activity;
    }

    public void onLongPress()
    {
    }

    public void onSwipeLeft()
    {
        activity.onSwipeLeft();
    }

    public void onSwipeRight()
    {
        activity.onSwipeRight();
    }

    final GifShowActivity activity;
}
