/*
 * Player-to-page notifications for buy tips, screen mode, returning to the subject, plugin
 * switches and playback end.
 */
package com.norlelor.video.app.epg.web.cardcollect;

/**
 * 播放回调
 *
 */
public interface PlaybackListener {
    void notifyBuyVisible(int tip);

    void notifyScreenModeSwitched(int mode);

    void notifyBackSubject();

    void notifyVideoPluginSwitched(String rState);

    void onPlaybackFinished();

}
