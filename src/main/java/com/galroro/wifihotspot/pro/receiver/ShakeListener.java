/*
 * Turns raw accelerometer readings, received through the older SensorListener API, into shake
 * events. The constructor sets the static running flag and registers with the sensor manager at
 * once. The sensor manager and the shake callback are kept in static fields of A, so they are
 * shared across the app. onSensorChanged takes a sample at most once every 100 ms and counts
 * strong movements. It calls the callback after four strong movements that come close together.
 */
package com.galroro.wifihotspot.pro.receiver;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

import com.galroro.wifihotspot.pro.database.PresDatabase;
import com.galroro.wifihotspot.pro.utility.A;

public class ShakeListener implements SensorListener {
	/**
	 * Only the starting value of forceValue; each sample replaces it with the stored preference.
	 */
	private static final int FORCE_THRESHOLD = 1500;
	private static final int TIME_THRESHOLD = 100;
	/**
	 * If no strong sample has been seen for 500 ms, the count of strong samples goes back to zero.
	 */
	private static final int SHAKE_TIMEOUT = 500;
	/**
	 * At least 1000 ms must pass between two reported shakes, and each one needs 4 strong samples.
	 */
	private static final int SHAKE_DURATION = 1000;
	private static final int SHAKE_COUNT = 4;

	private static int forceValue = FORCE_THRESHOLD;

	private Context mContext;
	/**
	 * With these starting values of -1, the first sample is measured against a previous sum of -3.
	 */
	private float mLastX=-1.0f, mLastY=-1.0f, mLastZ=-1.0f;
	private long mLastTime;
	private int mShakeCount = 0;
	private long mLastShake;
	private long mLastForce;
	public static boolean running = false;

	public ShakeListener(Context contextss){
		ShakeListener.running = true;
		mContext = contextss;
		resume();
	}

	public static boolean isRunning(){
		return running;
	}

	public void setOnShakeListener(OnShakeListener listener){
		A.mShakeListener = listener;
	}

	/**
	 * Throws UnsupportedOperationException if there is no sensor manager, or if registration
	 * fails; in the second case it unregisters first.
	 */
	public void resume() {
		A.mSensorMgr = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
		if (A.mSensorMgr == null) {
			throw new UnsupportedOperationException("Sensors not supported");
		}
		boolean supported = A.mSensorMgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
		if (!supported) {
			A.mSensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
			throw new UnsupportedOperationException("Accelerometer not supported");
		}
	}

	/**
	 * Clearing A.mSensorMgr makes a later resume fetch the service again.
	 */
	public void pause() {
		if (A.mSensorMgr != null) {
			A.mSensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
			A.mSensorMgr = null;
		}
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor != SensorManager.SENSOR_ACCELEROMETER) return;
		long now = System.currentTimeMillis();

		if ((now - mLastForce) > SHAKE_TIMEOUT) {
			mShakeCount = 0;
		}

		if ((now - mLastTime) > TIME_THRESHOLD) {
			long diff = now - mLastTime;
			// The absolute change in the sum of the three axes, divided by the elapsed
			// milliseconds and multiplied by 10000. For example, a change of 3 over 150 ms gives
			// 200.
			float speed = Math.abs(values[SensorManager.DATA_X] + values[SensorManager.DATA_Y] + values[SensorManager.DATA_Z] - mLastX - mLastY - mLastZ) / diff * 10000;
			PresDatabase.openDataBase(A.app().getApplicationContext());
			// The threshold is read again on every sample, so a settings change takes effect at
			// once.
			forceValue = PresDatabase.getShakeInterval();
			if (speed > forceValue) {
				// The count is raised before the time check, so strong samples inside the 1000 ms
				// gap still add to it.
				if ((++mShakeCount >= SHAKE_COUNT) && (now - mLastShake > SHAKE_DURATION)) {
					mLastShake = now;
					mShakeCount = 0;
					if (A.mShakeListener != null) {
						A.mShakeListener.onShake();
					}
				}
				mLastForce = now;
			}
			mLastTime = now;
			mLastX = values[SensorManager.DATA_X];
			mLastY = values[SensorManager.DATA_Y];
			mLastZ = values[SensorManager.DATA_Z];
		}
	}

	public interface OnShakeListener
	{
		public void onShake();
	}
}
