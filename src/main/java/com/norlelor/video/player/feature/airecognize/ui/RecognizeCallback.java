/*
 * Delivers a recognition result bean together with a boolean flag to the listener.
 */
package com.norlelor.video.player.feature.airecognize.ui;

import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;

public interface RecognizeCallback {
    void onRecognized(RecognizeResultBean result, boolean flag);
}
