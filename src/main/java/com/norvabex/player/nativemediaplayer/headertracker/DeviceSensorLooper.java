package com.norvabex.player.nativemediaplayer.headertracker;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers the device's rotation vector events (game rotation vector when there is one) to the
 * registered listeners on a sensor thread.
 */
public class DeviceSensorLooper implements SensorEventProvider {
    private final SensorManager sensorManager;
    private final List<SensorEventListener> listeners = new ArrayList<SensorEventListener>();
    private HandlerThread thread;
    private final SensorEventListener relay = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            synchronized (listeners) {
                for (SensorEventListener listener : listeners) {
                    listener.onSensorChanged(event);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            synchronized (listeners) {
                for (SensorEventListener listener : listeners) {
                    listener.onAccuracyChanged(sensor, accuracy);
                }
            }
        }
    };

    public DeviceSensorLooper(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    @Override
    public synchronized void start() {
        if (thread != null || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
        if (sensor == null) {
            return;
        }
        thread = new HandlerThread("sensor");
        thread.start();
        sensorManager.registerListener(relay, sensor, SensorManager.SENSOR_DELAY_GAME, new Handler(thread.getLooper()));
    }

    @Override
    public synchronized void stop() {
        if (thread == null) {
            return;
        }
        sensorManager.unregisterListener(relay);
        thread.quitSafely();
        thread = null;
    }

    @Override
    public void registerListener(SensorEventListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(SensorEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
