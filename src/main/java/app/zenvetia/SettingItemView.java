/*
 * Base for one settings row. It inflates the given layout id without a parent and keeps the root
 * in view, where subclasses find their children and getRootView returns it. release does nothing
 * here, and subclasses override it to free what they hold.
 */
package app.zenvetia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

class SettingItemView{
	
	final SettingActivity activity;
	
	protected LayoutInflater inflater;

	protected View view;
	
	public SettingItemView(SettingActivity activity, Context ctx, int id) {
		this.activity = activity;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(id, null);
	}
	
	public View getRootView(){
		return view;
	}

	public void release() {
		
	}
}
