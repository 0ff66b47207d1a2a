package com.norlelor.video.lib.share.sdk.player;

/**
 * Today's play time (ms), in all, for the signed-in user, or for one album, video or channel; the
 * player provider's single-day play-time recorder.
 */
public interface ISingleDayPlayTimeRecorder {
    long getAlbumPlayTime(String albumId);

    long getTvIdPlayTime(String tvId);

    long getChannelPlayTime(String channelId);

    long getUidPlayTime();

    long getPlayTime();
}
