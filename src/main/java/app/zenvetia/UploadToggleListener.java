/*
 * Saves the upload switch's new state to the share_confirm preference each time it changes.
 */
package app.zenvetia;

import android.widget.CompoundButton;

class UploadToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final UploadSettingItem owner;

    UploadToggleListener(UploadSettingItem item)
    {
        owner = item;
    }


    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        owner.activity.prefs.putBoolean("share_confirm", isChecked);
    }
}
