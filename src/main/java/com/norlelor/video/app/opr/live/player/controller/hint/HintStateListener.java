/*
 * Callback fired when the full-screen hint view is dismissed.
 */
package com.norlelor.video.app.opr.live.player.controller.hint;

public interface HintStateListener {
    void onFullScreenHintViewHide();
}
