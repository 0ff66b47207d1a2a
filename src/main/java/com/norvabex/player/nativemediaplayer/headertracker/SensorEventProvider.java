package com.norvabex.player.nativemediaplayer.headertracker;

import android.hardware.SensorEventListener;

/**
 * A source of rotation sensor events for HeadTracker.
 */
public interface SensorEventProvider {
    void start();

    void stop();

    void registerListener(SensorEventListener listener);

    void unregisterListener(SensorEventListener listener);
}
