/*
 * Saves the send-log switch state under the feedback_send_log preference key each time it changes.
 */
package app.zenvetia;

import android.widget.CompoundButton;

class FeedbackLogListener implements CompoundButton.OnCheckedChangeListener
{
    final FeedbackActivity activity;

    FeedbackLogListener(FeedbackActivity feedbackActivity)
    {
        activity = feedbackActivity;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        activity.preferences.putBoolean("feedback_send_log", isChecked);
    }
}
