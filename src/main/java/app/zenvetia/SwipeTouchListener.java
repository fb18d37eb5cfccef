/*
 * Passes every touch on a SwipeLinearLayout to its gesture detector and returns the detector's
 * result as whether the event was consumed.
 */
package app.zenvetia;

import android.view.MotionEvent;
import android.view.View;

class SwipeTouchListener implements View.OnTouchListener
{
    final SwipeLinearLayout view; // link to the caller
    
    
    SwipeTouchListener(SwipeLinearLayout swipeLinearLayout)
    {
        view = swipeLinearLayout;
    }
    
    
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return view.gestureDetector.onTouchEvent(event);
    }

}
