/*
 * Tip dialog with a message, a check box and an OK button that only dismisses. initViews sets a
 * first window size from the screen. When the window gains focus, resizeWindow resizes it to fit
 * the laid-out message, centering a single line and adding scrolling from 6 lines on. Each change
 * of the check box is passed to the CheckListener given to the constructor.
 */
package wshz.zenvetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.zenvetia.R;

public class TipDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private CheckListener checkListener = null;
	
	private TextView messageView = null;
	private Button okButton = null;
	private CheckBox checkBox = null;
	
    public TipDialog(Context context, int themeResId, final CheckListener listener) {
    	super(context, themeResId);
    	// Assigned before initViews, so the setChecked(false) there would reach the listener if
    	// the box began checked.
    	checkListener = listener;
    	initViews();
    }
    
    private void resizeWindow() {
    	final Display display = getWindow().getWindowManager().getDefaultDisplay();
    	final Window window = this.getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		//保存需要增加scroll 的高度
		final int vdiff = findViewById(R.id.dialog_root).getHeight() - messageView.getHeight();
		final Resources resources = getContext().getResources();
		// offset is 50 dp rounded to pixels and is added once; at density 2 it is 100 px.
		final int offset = (int)(50 * resources.getDisplayMetrics().density + 0.5f);
		
		
		int width = display.getWidth();  //屏幕宽度（像素）
        int height = display.getHeight();  //屏幕高度（像素）
        int lines = messageView.getLineCount();
        int totalHeight = messageView.getLineHeight() * lines;
        if (lines == 1) {
        	messageView.setGravity(Gravity.CENTER);
        } else if (lines >= 6) {
        	//设置滚动条
        	messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        	messageView.setVerticalScrollBarEnabled(true);
        }
        // Height is text height scaled by message width over window width, plus the space around
        // the message and offset. At density 2, a 700-px message with 8 lines of 40 px in a 648-px
        // window gives 700×320/648 = 345. A 400-px root around a 250-px message then adds 150 +
        // 100, for 595 in all.
        if (width > height) {
    		lp.width = (int) (display.getWidth() * 0.7);
    		lp.height = messageView.getWidth() * totalHeight / lp.width + vdiff + offset;
    	 } else {
    		 lp.width = (int) (display.getWidth() * 0.9);
    		 lp.height = messageView.getWidth() * totalHeight / lp.width + vdiff + offset;
    	 }
        
        window.setAttributes(lp);
    	
    }
    
    protected void initViews() {
    	setContentView(R.layout.dialog_tip_one);
    	//设置确定按钮
		okButton = (Button) findViewById(R.id.button_ok);
		okButton.setOnClickListener(this);
		//设置复选框
		checkBox = (CheckBox) findViewById(R.id.dialog_checkBox);
		checkBox.setOnCheckedChangeListener(this);
		//设置默认值
		checkBox.setChecked(false);
		//message view
		messageView = (TextView) findViewById(R.id.dialog_message);
		
		//调整窗口大小
        final Display display = getWindow().getWindowManager().getDefaultDisplay();
        final Window window = this.getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		
		
	 	 // First size before layout: landscape 70% width by 90% height, portrait 90% by 70%.
	 	 // resizeWindow replaces it once focus arrives.
	 	 if (display.getWidth() > display.getHeight()) {
	 		lp.width = (int) (display.getWidth() * 0.7);
	 		lp.height = (int) (display.getHeight() * 0.9);
	 	 } else {
	 		 lp.width = (int) (display.getWidth() * 0.9);
	 		 lp.height = (int) (display.getHeight() * 0.7);
	 	 }
	 	 
	 	 window.setAttributes(lp);
    }
    
    public void setMessage(final String message) {
    	messageView.setText(message);
    }
	
	
	@Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checkListener != null) {
			checkListener.onCheckChanged(checked);
		}
    }


	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.button_ok:
		{
			dismiss();
			break;
		}
		}
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			resizeWindow();
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
