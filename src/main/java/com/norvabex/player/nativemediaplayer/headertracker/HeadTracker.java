/*
 * Converts rotation-vector sensor events into roll and pitch angles that a caller polls. Once
 * startTracking registers this object with the SensorEventProvider, each event reaches
 * onSensorChanged, update turns it into two angles, and getRotateAngles copies them out; the
 * tracking flag makes repeated start or stop calls do nothing.
 */
package com.norvabex.player.nativemediaplayer.headertracker;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class HeadTracker implements SensorEventListener {
	private float roll_angle = 0;
	private float pitch_angle = 0;
	private SensorEventProvider sensorEventProvider;
	private volatile boolean tracking;

	public HeadTracker(SensorEventProvider sensorEventProvider) {
		this.sensorEventProvider = sensorEventProvider;
	}

	public static HeadTracker createFromContext(Context context) {
		final SensorManager sensorManager =
				(SensorManager) context.getSystemService(context.SENSOR_SERVICE);
		SensorEventProvider sensorEventLooper = new DeviceSensorLooper(sensorManager);
		return new HeadTracker(sensorEventLooper);
	}

	/**
	 * Builds a 3x3 rotation matrix, remaps it keeping X and using the device Z axis as the new Y,
	 * then reads orientation in radians: ori[1] is pitch, ori[2] roll, and azimuth is dropped.
	 */
	private void update(float[] vec) {
		float[] mat = new float[9];
		SensorManager.getRotationMatrixFromVector(mat, vec);
		float[] val = new float[9];
		SensorManager.remapCoordinateSystem(mat, SensorManager.AXIS_X, SensorManager.AXIS_Z, val);
		float[] ori = new float[3];
		SensorManager.getOrientation(val, ori);

		roll_angle = ori[2];
		pitch_angle = ori[1];
	}

	/**
	 * The array needs at least two slots; both angles stay 0 until the first event arrives.
	 */
	public void getRotateAngles(float[] angles) {
		angles[0] = roll_angle;
		angles[1] = pitch_angle;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Rotation vectors with more than four values are cut to their first four; other sensor
		// types are ignored.
		if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
			if (event.values.length > 4) {
				float trunc_vec[] = new float[4];
				System.arraycopy(event.values, 0, trunc_vec, 0, 4);
				update(trunc_vec);
			} else {
				update(event.values);
			}
		} else if (event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {
			update(event.values);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	public void startTracking() {
		if (tracking) return;
		sensorEventProvider.registerListener(this);
		sensorEventProvider.start();
		tracking = true;
	}

	public void stopTracking() {
		if (!tracking) return;
		sensorEventProvider.unregisterListener(this);
		sensorEventProvider.stop();
		tracking = false;
	}
}
