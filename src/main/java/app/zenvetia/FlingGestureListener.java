/*
 * Turns flings and long presses into SwipeCallback calls. With no callback set, flings get the
 * default handling and long presses are ignored.
 */
package app.zenvetia;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener
{
    private SwipeCallback listener;

    public void setListener(SwipeCallback swipeCallback)
    {
        listener = swipeCallback;
    }


    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        boolean handled;
        boolean flag = false;
        
        if (listener == null)
        {
            handled = super.onFling(e1, e2, velocityX, velocityY);
            return handled;
        }
        handled = flag;

        float x1 = e1.getX();
        float x2 = e2.getX();
        
        float y1 = e1.getY();
        float y2 = e2.getY();
        
        // A fling counts only if it moves more than 100 pixels horizontally at a horizontal speed
        // above 100 pixels per second; going from x 300 to 150 at velocity -500 is a left swipe.
        if (Math.abs(x1 - x2) > 100.0F)
        {
            if (Math.abs(velocityX) > 100.0F)
            {
                if (Math.abs(x1 - x2) >= Math.abs(y1 - y2))
                {
                    if (x1 > x2)
                    {
                        listener.onSwipeLeft();
                    }
                    else
                    {
                        listener.onSwipeRight();
                    }
                }
                // Reported as handled even when the vertical distance is larger and no callback
                // fires.
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void onLongPress(MotionEvent event)
    {
        if (listener != null) listener.onLongPress();
    }
}
