/*
 * Receives the left and right swipes reported by SwipeLinearLayout.
 */
package app.zenvetia;

public abstract interface SwipeListener
{
    public abstract void onSwipeLeft();

    public abstract void onSwipeRight();
}
