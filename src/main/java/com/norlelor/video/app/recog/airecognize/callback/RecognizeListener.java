/*
 * Declares a two-method callback for signalling that recognition starts and stops.
 */
package com.norlelor.video.app.recog.airecognize.callback;

public interface RecognizeListener {
    void start();

    void stop();
}
