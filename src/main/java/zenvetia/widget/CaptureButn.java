/*
 * Draws a round capture dial and runs a countdown on it. A green arc of one-degree ticks shows
 * mProgress, and at rest, dragging around the centre sets it within 5 to 20. startCapture or
 * continueCapture schedule a 100 ms task on mTimer that lowers progress by 0.1 per tick and blinks
 * the record indicator; pauseCapture cancels that task. The tasks write this view's package fields
 * from the timer thread and repaint through postInvalidate. Positions use a 160-pixel design
 * scaled by mScreenScale.
 */
package zenvetia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import app.zenvetia.R;

public class CaptureButn extends View {
	public static final int CAPTURE_STATE_DOING = 0x0001;
	public static final int CAPTURE_STATE_PAUSE = 0x0002;
	public static final int CAPTURE_STATE_REST = 0x0000;
	private Resources mRes;
	private Bitmap mButnBg;
	private Bitmap mMeterPanel;
	private Bitmap mTimelineBg;
	private Bitmap mTimelineButn;
	private Paint mPaint;
	private double mLastMotionRadian;
	private Paint mNormalProgressPaint;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private final int TOUCH_STATE_REST = 0;
	private final int TOUCH_STATE_SCROLLING = 1;
	private int mTouchState;
	private float mAnglePerProgress;

	/**
	 * The timer tasks also read and write these three fields from the timer thread; mLastProgress
	 * is the value a finished countdown restores.
	 */
	int mCaptureState;
	float mProgress;
	float mLastProgress;

	private final float RADIUS_L = 80;
	private final float RADIUS_M = 50;
	private final float RADIUS_S = 29.5f;
	private final float RADIUS_BUTN = 10.5f;
	private final float RADIUS_TIMELINE = 64;

	private final float CENTER_X = 80;
	private final float CENTER_Y = 80;
	private final float MAX_PROGRESS = 30f;

	CaptureListener mListener;

	Bitmap mStateOn;
	Bitmap mStateOff;
	Bitmap mStateIndicator;
	/**
	 * Counts timer ticks; the indicator bitmap flips on every fifth tick, so every 500 ms.
	 */
	int mStateCounter;

	/**
	 * Maps the 160-pixel design coordinates to view pixels, and stays 1 until the first measure.
	 */
	private float mScreenScale = 1f;

	public CaptureButn(Context context) {
		this(context, null);
	}

	public CaptureButn(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CaptureButn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchState = TOUCH_STATE_REST;
		mCaptureState = CAPTURE_STATE_REST;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		mNormalProgressPaint = new Paint();
		mNormalProgressPaint.setAntiAlias(true);
		mNormalProgressPaint.setStrokeWidth(2);
		mNormalProgressPaint.setColor(Color.GREEN);
		mTimer = new Timer();

		mRes = super.getResources();
		// 12 degrees per progress unit, so progress 30 would fill a full turn.
		mAnglePerProgress = 360f / MAX_PROGRESS;

		mButnBg = BitmapFactory.decodeResource(mRes, R.drawable.capture_butn_bg);
		mMeterPanel = BitmapFactory.decodeResource(mRes, R.drawable.capture_meter_panel);
		mTimelineBg = BitmapFactory.decodeResource(mRes, R.drawable.capture_timeline_bg);
		mTimelineButn = BitmapFactory.decodeResource(mRes, R.drawable.capture_timeline_butn);

		mStateOn = BitmapFactory.decodeResource(mRes, R.drawable.record_butn_pressed);
		mStateOff = BitmapFactory.decodeResource(mRes, R.drawable.record_butn_normal);
		mStateIndicator = mStateOff;
	}

	// The size always follows the background bitmap; the spec is ignored.
	private int measure(int measureSpec) {
		int result = mButnBg.getWidth();

		// For a 240-pixel-wide background the scale is 1.5.
		mScreenScale = result / 160f;

		return result;
	}

	/**
	 * Resumes after a pause without asking the listener or saving progress, so a finished
	 * countdown still restores the value saved by startCapture.
	 */
	public void continueCapture() {
		mCaptureState = CAPTURE_STATE_DOING;
		mTimerTask = new ContinueCaptureTask(this);
		mTimer.schedule(mTimerTask, 0, 100);
	}

	public int getCaptureState() {
		return mCaptureState;
	}

	public float getLastProgress() {
		// Values at or below 5 are replaced by 10, which is stored and returned.
		if (mLastProgress <= 5f) {
			mLastProgress = 10f;
			return mLastProgress;
		} else {
			return mLastProgress;
		}
	}

	public float getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mButnBg, 0, 0, mPaint);
		canvas.drawBitmap(mMeterPanel, 30 * mScreenScale, 30 * mScreenScale, mPaint);
		canvas.drawBitmap(mStateIndicator, 50.5f * mScreenScale, 50.5f * mScreenScale, mPaint);

		canvas.drawBitmap(mTimelineBg, 0, 0, mPaint);

		// End angle of the arc in degrees. At progress 7.5 it is -30, so the loop below draws 90
		// ticks starting from -120.
		float stopScale = -120 + mProgress * mAnglePerProgress;

		canvas.save();
		// Each tick is the same short vertical line at the top, drawn before the canvas turns one
		// degree about the centre.
		canvas.rotate(-120f, 80f * mScreenScale, 80f * mScreenScale);
		for (int i = -120; i < stopScale; i++) {
			canvas.save();
			canvas.drawLine(80 * mScreenScale, 13f * mScreenScale, 80 * mScreenScale, 20f * mScreenScale,
					mNormalProgressPaint);
			canvas.restore();
			canvas.rotate(1f, 80f * mScreenScale, 80f * mScreenScale);
		}

		if (mCaptureState == CAPTURE_STATE_REST) {
			// Drawn after the loop's rotations, so the knob sits at the end of the arc; it is
			// hidden while capturing or paused.
			canvas.drawBitmap(mTimelineButn, 69.5f * mScreenScale, 5.5f * mScreenScale, mPaint);
		}

		canvas.restore(); // 回复配置

		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		widthMeasureSpec = measure(widthMeasureSpec);
		heightMeasureSpec = measure(heightMeasureSpec);
		// Both calls return the background width, so the view is always a square of that size.
		int result = Math.min(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(result, result);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The dial can't be turned during a capture or a pause.
		if (mCaptureState == CAPTURE_STATE_DOING || mCaptureState == CAPTURE_STATE_PAUSE)
			return super.onTouchEvent(event);
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		// The centre in view pixels.
		float cx = CENTER_X * mScreenScale;
		float cy = CENTER_Y * mScreenScale;
		double previousProgress = 0;
		float currentProgress = 0f;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mTouchState = TOUCH_STATE_REST;

			double distance = Math.sqrt(Math.pow(x - CENTER_X * mScreenScale, 2) + Math.pow(y - CENTER_Y * mScreenScale, 2));
			// A press on the inner disc zeroes the stored angle, which makes the move case skip
			// every step, and lets the base view see the press for click handling.
			if (distance < RADIUS_S * mScreenScale) {
				mLastMotionRadian = 0;
				super.onTouchEvent(event);
				return true;
			} else if (distance > 10f * mScreenScale && distance < 90f * mScreenScale) {
				// Angle from the asin of the horizontal offset over the distance, in -π/2 to π/2;
				// points mirrored above and below the centre give the same value, which the sign
				// flip in the move case accounts for.
				mLastMotionRadian = Math.asin((x - cx) / Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2)));
				return true;
			}
			return false;

		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mTouchState = TOUCH_STATE_REST;
				return false;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_MOVE:
			double radian = Math.asin((x - cx) / Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2)));

			previousProgress = mLastMotionRadian;
			// The angle change becomes progress units, so a quarter turn of π/2 gives 7.5. Below
			// the centre asin runs the other way, so the sign is flipped there.
			currentProgress = (float) (((x > cx && y > cy) || (x < cx && y > cy) ? previousProgress - radian : radian
					- previousProgress)
					/ (2 * Math.PI) * MAX_PROGRESS);

			// Steps of 0.05 units or less are dropped without updating the stored angle, so small
			// motions add up until one passes.
			if (mLastMotionRadian == 0 || Math.abs(currentProgress) <= 0.05) {
				break;
			}

			mTouchState = TOUCH_STATE_SCROLLING;

			setProgress(mProgress + currentProgress);

			invalidate();

			mLastMotionRadian = radian;

			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public void pauseCapture() {
		mCaptureState = CAPTURE_STATE_PAUSE;
		mStateIndicator = mStateOn;
		if (mListener != null)
			mListener.onCaptureStopped();
		invalidate();
		// Needs a task already scheduled by startCapture or continueCapture.
		mTimerTask.cancel();
	}

	/**
	 * mStateIndicator always points at mStateOn or mStateOff, so this recycles one of those
	 * bitmaps a second time. The timer's thread ends here too.
	 */
	public void release() {
		mTimer.cancel();
		mButnBg.recycle();
		mMeterPanel.recycle();
		mTimelineBg.recycle();
		mTimelineButn.recycle();
		mStateOn.recycle();
		mStateOff.recycle();
		mStateIndicator.recycle();
	}

	public void setCaptureListener(CaptureListener listener) {
		mListener = listener;
	}

	public void setProgress(float progress) {
		// Clamped so the arc spans 60 to 240 degrees.
		if (progress < 5f) {
			progress = 5f;
		} else if (progress > 20f) {
			progress = 20f;
		}
		mProgress = progress;
		invalidate();
	}

	public void startCapture() {
		// Does nothing without a listener or when canStart is false; otherwise it saves the
		// current progress for the countdown to restore.
		if (mListener != null && mListener.canStart()) {
			mLastProgress = mProgress;
			mCaptureState = CAPTURE_STATE_DOING;
			mTimerTask = new StartCaptureTask(this);
			mTimer.schedule(mTimerTask, 0, 100);
		}
	}
}
