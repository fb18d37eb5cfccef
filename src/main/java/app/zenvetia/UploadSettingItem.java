/*
 * Settings row whose toggle is bound to the share_confirm preference. The toggle starts checked
 * when the preference is true or unset, and UploadToggleListener saves each change. Clicks on the
 * row or its title go to UploadClickListener together with the toggle.
 */
package app.zenvetia;

import android.content.Context;
import android.view.View;
import android.widget.ToggleButton;

class UploadSettingItem extends SettingItemView
{
    
    public UploadSettingItem(SettingActivity activity, Context context)
    {
        super(activity, context, R.layout.setting_view_upload);
        
        View title = view.findViewById(R.id.setting_upload_title);
        ToggleButton button = (ToggleButton) view.findViewById(R.id.setting_upload_switch);

        boolean confirm = activity.prefs.getBoolean("share_confirm", true);
        if (confirm)
        {
            button.setChecked(true);
        }

        button.setOnCheckedChangeListener(new UploadToggleListener(this));
        
        UploadClickListener clickListener = new UploadClickListener(this, button);
        view.setOnClickListener(clickListener);
        title.setOnClickListener(clickListener);
        
    }
}
