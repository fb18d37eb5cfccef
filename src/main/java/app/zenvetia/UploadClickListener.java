package app.zenvetia;

import android.view.View;
import android.widget.ToggleButton;

/**
 * A tap on the upload-confirm row or its title flips the switch; UploadToggleListener then saves
 * the new value.
 */
class UploadClickListener implements View.OnClickListener
{
    final UploadSettingItem owner;
    private final ToggleButton button;

    UploadClickListener(UploadSettingItem item, ToggleButton toggleButton)
    {
        owner = item;
        button = toggleButton;
    }

    public void onClick(View view)
    {
        // setChecked fires the switch's change listener when the state changes, so the saving
        // happens there, not here.
        button.setChecked(!button.isChecked());
    }
}
