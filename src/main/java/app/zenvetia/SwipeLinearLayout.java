/*
 * LinearLayout that reports horizontal swipes over itself to a SwipeListener. setListener has to
 * be called first, because it builds the FlingGestureListener and GestureDetector and installs the
 * touch listener. After that, left and right swipes go to the listener and long presses are
 * dropped.
 */
package app.zenvetia;

import android.content.Context;
import android.view.GestureDetector;
import android.widget.LinearLayout;

public class SwipeLinearLayout extends LinearLayout implements SwipeCallback
{
    GestureDetector gestureDetector = null;
    private SwipeListener listener = null;

    public SwipeLinearLayout(Context context) {
        super(context);
    }

    @Override
    public void onSwipeLeft()
    {
        if (listener != null) listener.onSwipeLeft();
    }

    public void setListener(SwipeListener swipeListener)
    {
        listener = swipeListener;
        
        FlingGestureListener gestureListener = new FlingGestureListener();
        gestureListener.setListener(this);
        
        gestureDetector = new GestureDetector(gestureListener);
        this.setOnTouchListener(new SwipeTouchListener(this));
    }

    @Override
    public void onSwipeRight()
    {
        if (listener != null) listener.onSwipeRight();
    }

    @Override
    public void onLongPress()
    {
        
    }
}
