/*
 * Reports an integer progress value and, separately, that the page has finished.
 */
package com.norlelor.video.player.feature.airecognize.ui;

public interface PageListener {
    void onFinish();

    void onProgress(int progress);
}
