/*
 * Moves the seek bar to the touched point on touch down, then returns false so the seek bar still
 * handles the touch itself.
 */
package app.zenvetia;

import android.view.MotionEvent;
import android.view.View;

class ProgressTouchListener implements View.OnTouchListener
{
    final GifMakeActivity activity;

    ProgressTouchListener(GifMakeActivity gifMakeActivity)
    {
        super();
        activity = gifMakeActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Takes x as a percentage of the bar width: a touch at 150 on a 600-pixel bar sets 25.
            float progress = event.getX() / (float) activity.seekBar.getWidth() * 100.0f;
            activity.seekBar.setProgress((int) progress);
        }
        return false;
    }
}
