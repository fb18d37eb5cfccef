/*
 * Base for dialogs that report a numeric result to one DialogListener through notifyResult; cancel
 * reports 3.
 */
package wshz.zenvetia.dialog;

import android.app.Dialog;
import android.content.Context;

public abstract class BaseDialog extends Dialog {
	
	private DialogListener listener = null;
	
    /**
     * initViews runs inside this constructor, before subclass constructors and field initializers,
     * so it cannot rely on them.
     */
    public BaseDialog(Context context, int themeResId) {
    	super(context, themeResId);
    	initViews();
    }
    
    /**
     * 组件初始化
     */
    protected abstract void initViews();
    
    /**
     * 设置监听器
     * @param listener
     */
    public void setListener(final DialogListener listener) {
    	this.listener = listener;
    }
    
    @Override
    public void cancel() {
    	super.cancel();
    	notifyResult(3);
    }
    
    protected void notifyResult(final int result) {
    	if (listener != null) {
    		listener.onDialogResult(result, BaseDialog.this);
    	}
    }
    

}
