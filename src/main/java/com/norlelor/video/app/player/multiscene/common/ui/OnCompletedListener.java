/*
 * A no-argument callback, invoked to signal that an operation has completed.
 */
package com.norlelor.video.app.player.multiscene.common.ui;

public interface OnCompletedListener {
    void onCompleted();
}
