package com.norvabex.player.nativemediaplayer.sensor;

/**
 * Receives head-orientation samples.
 */
public interface ISensorDataListener {
    void onSensorDataChanged(SensorData data);
}
