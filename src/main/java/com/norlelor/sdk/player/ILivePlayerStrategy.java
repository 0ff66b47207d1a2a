package com.norlelor.sdk.player;

/**
 * How a live player is driven: all of IMediaPlayer, plus a listener for when the strategy switches
 * the video it plays.
 */
public interface ILivePlayerStrategy extends IMediaPlayer {
    void setLivePlayerSwitchVideoListener(LivePlayerSwitchVideoListener listener);

    /**
     * Drops what the strategy holds for the video it played; called after release.
     */
    void clearData();

    /**
     * Told of video switches; a listener overrides only what it needs.
     */
    interface LivePlayerSwitchVideoListener {
    }
}
