/*
 * Tip dialog with a message and an OK button that dismisses it and then calls an OkListener. A
 * static list of ids shared by every instance lets callers show a tip only once per process, via
 * tryMarkShown, unmarkShown and clearShown. Each time the window gains focus, resizeWindow sizes
 * it from the laid-out message.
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

import java.util.ArrayList;

import app.zenvetia.R;

public class ShowOnceDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Raw list of boxed Long ids, created by the first instance's initViews. Until then
	 * tryMarkShown answers true and the other methods do nothing.
	 */
	static ArrayList shownIds = null;
	
	private Button okButton = null;
	private TextView messageView = null;
	
	private OkListener listener = null;
	
    public ShowOnceDialog(Context context, int themeResId, final OkListener listener) {
    	super(context, themeResId);
    	this.listener = listener;
    	
    	initViews();
    }
    
    private void resizeWindow() {
    	final Display display = getWindow().getWindowManager().getDefaultDisplay();
    	final Window window = this.getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		final Resources resources = getContext().getResources();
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
        // Window width is 70% of a landscape screen or 90% of a portrait one. Height is the
        // message's text height scaled by message width over window width, plus vdiff and the
        // shift again. At density 3 the shift is 90 px; a 900-px message with 3 lines of 60 px in
        // a 972-px window gives 900×180/972 = 166. A 500-px root around a 200-px message then
        // gives 166 + 390 + 90 = 646.
        if (width > height) {
    		lp.width = (int) (display.getWidth() * 0.7);
    		lp.height = messageView.getWidth() * totalHeight / lp.width + vdiff + shiftDistance;
    	 } else {
    		 lp.width = (int) (display.getWidth() * 0.9);
    		 lp.height = messageView.getWidth() * totalHeight / lp.width + vdiff + shiftDistance;
    	 }
        
        window.setAttributes(lp);
    	
    }
    
    protected void initViews() {
    	setContentView(R.layout.dialog_tip);
    	//设置确定按钮
		okButton = (Button) findViewById(R.id.dialog_butn_ok);
		okButton.setOnClickListener(this); 
		//message view
		messageView = (TextView) findViewById(R.id.dialog_tip_text);
		
    	if (shownIds == null) {
    		shownIds = new ArrayList();
    	}
    }
    
    /**
     * Returns false the first time an id is seen and records it, and true afterwards, so false
     * means this is the first time.
     */
    public boolean tryMarkShown(final long id) {
    	if (shownIds != null && ! shownIds.contains(id)) {
    		shownIds.add(id);
    		return false;
    	}
    	return true;
    }
    
    public void clearShown() {
    	if (shownIds != null) {
    		shownIds.clear();
    	}
    }

    public void unmarkShown(final long id) {
    	if (shownIds != null && shownIds.contains(id)) {
    		shownIds.remove((Object)id);
    	}
    }
    
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.dialog_butn_ok:
		{
			dismiss();
			if (listener != null) {
				listener.onOk();
			}
			break;
		}
		}
		
	}
	
	/**
	 * By focus gain the window has been laid out, so the heights read in resizeWindow are real; it
	 * runs again on every later focus gain.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			resizeWindow();
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
