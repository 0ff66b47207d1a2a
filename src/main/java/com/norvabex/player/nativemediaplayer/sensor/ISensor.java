package com.norvabex.player.nativemediaplayer.sensor;

import android.content.Context;

/**
 * A head-orientation sensor that sends its samples to listeners.
 */
public interface ISensor {
    boolean initialize(Context appContext);

    void reset();

    void startListener(ISensorDataListener listener);

    void stopListener(ISensorDataListener listener);

    void Release();
}
