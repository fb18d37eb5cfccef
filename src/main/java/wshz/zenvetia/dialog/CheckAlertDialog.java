/*
 * Confirm dialog with OK and cancel buttons and a check box whose state is saved to preferences
 * under share_confirm. OK reports 0 and cancel reports 1 through notifyResult. Neither button
 * dismisses the dialog, so the listener must close it.
 */
package wshz.zenvetia.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import common.data.prefs.Preferences;
import app.zenvetia.R;

public class CheckAlertDialog extends BaseDialog implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView messageView;
	private Button okButton;
	private Button cancelButton;
	private CheckBox checkBox;
	
	private Preferences prefs;
     
    public CheckAlertDialog(final Context context, final int themeResId) {
    	super(context, themeResId);
    	// Assigned only after the super constructor has run initViews, so initViews must not use
    	// prefs.
    	prefs = Preferences.getInstance(context.getApplicationContext());
    }
    
    @Override
    protected void initViews() {
    	setContentView(R.layout.dialog_alert_one);
    	//设置确定按钮
		okButton = (Button) findViewById(R.id.button_positive);
		okButton.setOnClickListener(this);
		//取消按钮
		cancelButton = (Button) findViewById(R.id.button_negative);
		cancelButton.setOnClickListener(this);
		//设置复选框
		checkBox = (CheckBox) findViewById(R.id.dialog_checkBox);
		checkBox.setOnCheckedChangeListener(this);
		//设置默认值
		checkBox.setChecked(false);
		//message view
		messageView = (TextView) findViewById(R.id.dialog_message);
    }
    
    @Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable text) {
		try {
			// Long text is left-aligned. GBK stores a Chinese character in 2 bytes and ASCII in 1,
			// so 14 Chinese characters give 28 > 26, while 26 ASCII ones keep the layout's
			// alignment. An encoding failure is ignored.
			int len = text.toString().getBytes("GBK").length;
			if (len > 26) {
				messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
		} catch (Exception e) {
		}
		
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {
		switch(button.getId()) {
		case R.id.dialog_checkBox:
		{
			//同步设置
			if (checked) {
				// A ticked box stores false and an unticked one stores true, so the saved value is
				// the inverse of the check box.
				prefs.putBoolean("share_confirm", false);
			} else {
				prefs.putBoolean("share_confirm", true);
			}
			break;
		}
		}
	}
	
	@Override
	public void onClick(final View view) {
		switch(view.getId()) {
		case R.id.button_positive:
		{
			notifyResult(0);
			break;
		}
		case R.id.button_negative:
		{
			notifyResult(1);
			break;
		}
		}
	}

}
