/*
 * Countdown step that startCapture runs every 100 ms on the timer thread. Each run takes 0.1 off
 * the owner's progress and flips the indicator every fifth time.
 */
package zenvetia.widget;

import java.util.TimerTask;

class StartCaptureTask extends TimerTask {
	final CaptureButn owner;

	StartCaptureTask(CaptureButn owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.mProgress -= 0.1f;
		owner.mStateCounter++;
		if (owner.mStateCounter % 5 == 0) {
			if (owner.mStateIndicator == owner.mStateOff) {
				owner.mStateIndicator = owner.mStateOn;
			} else {
				owner.mStateIndicator = owner.mStateOff;
			}
		}
		// At zero the progress saved by startCapture comes back, the dial returns to rest and the
		// task cancels itself.
		if (owner.mProgress <= 0f) {
			owner.mProgress = owner.mLastProgress;
			owner.mCaptureState = CaptureButn.CAPTURE_STATE_REST;
			owner.mStateIndicator = owner.mStateOff;
			owner.mStateCounter = 0;
			if (owner.mListener != null)
				owner.mListener.onCaptureStopped();
			this.cancel();
		}
		owner.postInvalidate();
	}
}
