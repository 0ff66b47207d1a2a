/*
 * Set up with main and work loopers, player info and a provider, then started and released.
 */
package com.norlelor.video.player.airecognize;

import android.os.Looper;

public interface RecognizeManager {
    void init(Looper mainLooper, Looper workLooper, PlayerInfo playerInfo,
            AIRecognizeProvider provider);

    void start();

    void release();
}
