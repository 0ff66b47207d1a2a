/*
 * Lifecycle and visibility calls; RecognizeAdapter calls hide on entering full screen and show on
 * leaving it.
 */
package com.norlelor.video.player.airecognize;

public interface RecognizeController extends KeyEventHandler {
    void show();

    void hide();

    void updatePosition(long millis);

    void pause();

    void stop();

    void init();

    void release();
}
