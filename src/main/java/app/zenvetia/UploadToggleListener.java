package app.zenvetia;

import android.widget.CompoundButton;

import common.data.prefs.Preferences;

/**
 * Writes the switch state to "share_confirm" on every change, so the setting is saved right away.
 */
class UploadToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final UploadSettingItem owner;

    UploadToggleListener(UploadSettingItem item)
    {
        owner = item;
    }


    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        Preferences prefHelper = owner.activity.prefs;
        prefHelper.putBoolean("share_confirm", isChecked);
    }
}
