/*
 * Passes every touch on the view to the given GestureDetector and returns its result as the
 * handled flag.
 */
package app.zenvetia;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class TouchListener
    implements android.view.View.OnTouchListener
{

    private final GestureDetector gestureDetector;
    final GifShowActivity activity;

    TouchListener(GifShowActivity activity, GestureDetector gesturedetector)
    {
        this.activity = activity;
        gestureDetector = gesturedetector;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        return gestureDetector.onTouchEvent(motionevent);
    }
}
