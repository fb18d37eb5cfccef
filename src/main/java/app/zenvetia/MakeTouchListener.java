package app.zenvetia;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Starts a timed long press (message 6 after 800 ms) on touch down and cancels it on release or
 * when the touch is cancelled.
 * Events are also passed to the gesture detector.
 */
class MakeTouchListener implements View.OnTouchListener
{
    final GifMakeActivity activity;
    private final GestureDetector gestureDetector;
    

    MakeTouchListener(GifMakeActivity gifMakeActivity, GestureDetector detector)
    {
        super();
        activity = gifMakeActivity;
        gestureDetector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {   
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                activity.handler.sendEmptyMessageDelayed(6, 800);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.handler.removeMessages(6);
                break;
            default:
                break;
        }
        // check for swipes and long press
        return this.gestureDetector.onTouchEvent(event);
    }
}
