/*
 * Watches the orientation sensor and turns the change between successive x, y, z readings into
 * shake states for a ShakeListener. start registers for events and resets the comparison; stop
 * unregisters. onSensorChanged scores each reading against the previous one and adds the score to
 * a running sum. A score above 10000 means shaking: the first such reading after stillness reports
 * 0 then 1, and later ones report 1. Stillness is reported once when the sum exceeds 10000 and a
 * reading scores under 1500.
 */
package wshz.zenvetia.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.FloatMath;

public class ShakeDetector implements SensorEventListener {
	
	private Context context    = null;
	
	private ShakeListener listener  = null;
	private SensorManager sensorManager = null;
	
	private float lastX = 0f;
	private float lastY = 0f;
	private float lastZ = 0f;
	/** False until the first reading after start, which has nothing to be compared with. */
	private boolean hasLast = false;
	
	/**
	 * Scores added since the last stillness; start does not clear it, only detected stillness
	 * does.
	 */
	private float motionSum = 0f;
	//摇晃状态：0 开始摇晃，1 摇晃中，2 静止
	private int shakeState = 2;
	
	public ShakeDetector(Context context, ShakeListener listener) {
		this.context  = context;
		this.listener = listener;
	}
	
	public void start() {
		if (sensorManager == null) {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}
		if (sensorManager != null) {
			//注册方向传感器
			Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		// The last x, y and z from before are not compared with; the first reading replaces them.
		hasLast = false;
		shakeState = 2;
	}
	
	public void stop() {
		if (sensorManager != null) {
			//取消所有传感器监听
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[SensorManager.DATA_X];
		float y = event.values[SensorManager.DATA_Y];
		float z = event.values[SensorManager.DATA_Z];
		
		final float deltaX = x - lastX;
		final float deltaY = y - lastY;
		final float deltaZ = z - lastZ;
		
		// Distance between readings times 1000. A change of (3, 4, 0) scores 5000, and (11, 0, 0)
		// scores 11000, which counts as shaking. The first reading after start scores 0.
		float motion = hasLast ? 1000f * FloatMath.sqrt(deltaX*deltaX + deltaY*deltaY + deltaZ*deltaZ) : 0f;
		hasLast = true;
		if (motion > 10000f) {
			if (shakeState == 2) {
				shakeState = 0;
				listener.onShakeStateChanged(0, this);
				listener.onShakeStateChanged(1, this);
			} else {
				shakeState = 1;
				listener.onShakeStateChanged(1, this);
			}
		} else if (motionSum > 10000f  && motion < 1500f) {
			//停止摇晃，相机处于稳定状态
			if (shakeState != 2) {
				shakeState = 2;
				listener.onShakeStateChanged(2, this);
			}
			//清空摇晃记录
			motionSum = 0;
		}
		
		lastX  = x;
		lastY  = y;
		lastZ  = z;
		// Added after the checks, so a calm reading that triggers the reset is itself counted in
		// the new sum.
		motionSum += motion;
		
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
}
