/*
 * Extends the player controller with a per-channel screen mode, a locked state, and a play task
 * that can be set, started, read or stopped.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import android.support.annotation.NonNull;

public interface LiveScreenController extends LivePlayerController {
    void applyChannelMode(LiveChannelModel channel, OprLiveScreenMode screenMode);
    void setPlayTask(LivePlayTask task);
    void setLocked(boolean isLocked);
    void stopPlayback();
    void startPlayTask(@NonNull LivePlayTask task);
    LivePlayTask getPlayTask();
}
