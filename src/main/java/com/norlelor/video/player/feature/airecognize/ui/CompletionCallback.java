/*
 * A single no-argument callback that signals that some work has finished.
 */
package com.norlelor.video.player.feature.airecognize.ui;

public interface CompletionCallback {
    void onDone();
}
