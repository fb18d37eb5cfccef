/*
 * Countdown step that continueCapture runs every 100 ms on the timer thread. It lowers the owner's
 * progress by 0.1 and blinks the indicator every fifth run. At zero it restores the saved
 * progress, returns to rest, notifies the listener and cancels itself.
 */
package zenvetia.widget;

import java.util.TimerTask;

class ContinueCaptureTask extends TimerTask{
	final CaptureButn owner;
	
	ContinueCaptureTask(CaptureButn owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.mProgress -= 0.1f;
		owner.mStateCounter ++;
		if(owner.mStateCounter % 5 == 0) {
			if(owner.mStateIndicator == owner.mStateOff) {
				owner.mStateIndicator = owner.mStateOn;
			} else {
				owner.mStateIndicator = owner.mStateOff;
			}
		}
		if (owner.mProgress <= 0f) {
			owner.mProgress = owner.mLastProgress;
			owner.mCaptureState = CaptureButn.CAPTURE_STATE_REST;
			owner.mStateIndicator = owner.mStateOff;
			owner.mStateCounter = 0;
			if(owner.mListener != null)
				owner.mListener.onCaptureStopped();
			this.cancel();
		}
		owner.postInvalidate();
	}
}
