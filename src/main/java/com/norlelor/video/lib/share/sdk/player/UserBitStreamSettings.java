package com.norlelor.video.lib.share.sdk.player;

/**
 * Bitrate setting paired with a duration read.
 */
public interface UserBitStreamSettings {
    void setBitrate(int bitrate);

    int getBitrate();

    int getDuration();
}
