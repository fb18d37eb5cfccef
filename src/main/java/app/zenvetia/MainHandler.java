/*
 * Runs on the home screen's UI thread and acts on two message kinds: 8 restores a ripple view
 * after its animation ends and re-enables buttons, and 9 opens another screen. In both kinds,
 * msg.arg1 selects which ripple or which screen.
 */
package app.zenvetia;

import android.os.Handler;
import android.os.Message;

import wshz.zenvetia.settings.ActivityStack;

class MainHandler extends Handler {
	
	final ZenveTiaActivity activity;
	
	MainHandler(ZenveTiaActivity activity) {
		this.activity = activity;
	}

	@Override 
	    public void handleMessage(Message msg) { 
	        switch (msg.what) { 
	            case 8 : { // ripple animation finished
	            	// arg1 1 resets the big ripple and enables create and browse, 2 resets the
	            	// left ripple and enables capture and browse, and 3 resets the right ripple
	            	// and enables capture and create. Any other arg1 changes nothing.
	            	switch(msg.arg1){
		            	case 1 :
							activity.bigRipeView.clearAnimation();
							activity.bigRipeView.setBackgroundResource(R.drawable.home_ripe_big_normal); 
							activity.createView.setEnabled(true);
							activity.browseView.setEnabled(true);
							break;
						case 2:
							activity.leftRipeView.clearAnimation();
							activity.leftRipeView.setBackgroundResource(R.drawable.home_ripe_small_normal);
							activity.captureView.setEnabled(true);
							activity.browseView.setEnabled(true);
							break;
						case 3:
							activity.rightRipeView.clearAnimation();
							activity.rightRipeView.setBackgroundResource(R.drawable.home_ripe_small_normal); 
							activity.captureView.setEnabled(true);
							activity.createView.setEnabled(true);
							break;
	            	}
	            }
	            break;
	            case 9: // open the chosen screen
	            	// arg1 picks the target: 1 capture, 2 choose pictures, 3 browse; the home screen
	            	// stays below the new one; other values do nothing.
	            	switch(msg.arg1){
		            	case 1:
		            		ActivityStack.startActivityFinishing(activity, GifCaptureActivity.class);
		            		break;
		            	case 2:
		            		ActivityStack.startActivityFinishing(activity, PictureChooseActivity.class);
		            		break;
		            	case 3:
		            		ActivityStack.startActivityFinishing(activity, BrowseGifActivity.class);
		            		break;
	            	}
	            	break;
	        } 
	    } 
}
