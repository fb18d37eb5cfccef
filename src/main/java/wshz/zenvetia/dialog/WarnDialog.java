/*
 * Message dialog with OK and cancel buttons: either button dismisses it, then tells the
 * WarnListener -1 for OK and -2 for cancel. On each focus gain, resizeWindow fits the window to
 * the laid-out message, centering a single line and enabling scrolling from 6 lines on.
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
import android.widget.TextView;

import app.zenvetia.R;

/**
 * 
 * 带确定和取消按钮的提示对话框
 *
 */
public class WarnDialog extends Dialog implements View.OnClickListener {
	private WarnListener listener = null;
	private TextView messageView = null;
	
	public WarnDialog(Context context, int themeResId, final WarnListener listener) {
		super(context, themeResId);
		this.listener = listener;
		//初始化UI
		initViews();
	}
	
	private void initViews() {
		setContentView(R.layout.dialog_warn);
		messageView = (TextView) findViewById(R.id.dialog_message);
		
		Button ok = (Button) findViewById(R.id.dialog_ok);
		ok.setOnClickListener(this);
		Button cancel = (Button) findViewById(R.id.dialog_cancel);
		cancel.setOnClickListener(this);
	}
	
	private void resizeWindow() {
    	final Display display = getWindow().getWindowManager().getDefaultDisplay();
    	final Window window = this.getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		final Resources resources = getContext().getResources();
		// 30 dp rounded to pixels; it goes into vdiff and is added again to the height, so 60 dp
		// in all.
		final int shiftDistance = (int)(30 * resources.getDisplayMetrics().density + 0.5f);
		//减去根节点到messageView空出来的结构高度
		final int vdiff = findViewById(R.id.dialog_root).getHeight() - messageView.getHeight() + shiftDistance;
		
		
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
        // Width is 70% of a landscape screen or 90% of a portrait one. The message's text height
        // is scaled by message width over that width, so at density 2 a 600-px message with 2
        // lines of 40 px in a 648-px window adds 600×80/648 = 74 px.
        if (width > height) {
    		lp.width = (int) (display.getWidth() * 0.7);
    		lp.height = messageView.getWidth() * totalHeight / lp.width + vdiff + shiftDistance;
    	 } else {
    		 lp.width = (int) (display.getWidth() * 0.9);
    		 lp.height = messageView.getWidth() * totalHeight / lp.width + vdiff + shiftDistance;
    	 }
        
        window.setAttributes(lp);
    	
    }
	
	public void setMessage(final String message) {
		messageView.setText(message);
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			resizeWindow();
		}
		super.onWindowFocusChanged(hasFocus);
	}


	@Override
	public void onClick(View v) {
		//关闭窗口
		dismiss();
		//通知监听器，结果
		if (listener != null) {
			// Any view other than the OK button reports -2. Only the two buttons reach the
			// listener, so other ways of closing report nothing.
			listener.onResult(v.getId() == R.id.dialog_ok ? -1 : -2);
		}
	}

}
