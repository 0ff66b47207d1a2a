package com.norlelor.video.app.record;

/**
 * The pages of the record (history / favourite) screen's left navigation.
 */
public interface IFootEnum {
    enum FootLeftRefreshPage {
        PLAY_HISTORY_ALL,
        PLAY_HISTORY_LONG,
        PLAYBACK_HISTORY,
        LIVE_CHANNEL_HISTORY,
        FAVOURITE,
        SUBSCRIBE,
        REMIND,
        FOCUS_STAR
    }
}
