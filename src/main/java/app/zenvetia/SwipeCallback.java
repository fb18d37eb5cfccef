/*
 * Receives the left swipe, right swipe and long press events reported by FlingGestureListener.
 */
package app.zenvetia;

public abstract interface SwipeCallback
{
    public abstract void onSwipeLeft();

    public abstract void onSwipeRight();
    
    public abstract void onLongPress();
}
