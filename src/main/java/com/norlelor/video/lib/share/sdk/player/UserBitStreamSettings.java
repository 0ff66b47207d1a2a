package com.norlelor.video.lib.share.sdk.player;

/**
 * Bitrate setting paired with a duration read.
 * The user's bitstream level setting and stream type (definition), under the names its
 * implementers implement; the bitrate is the bitstream level.
 */
public interface UserBitStreamSettings {
    void setBitrate(int bitrate);

    int getBitrate();

    int getDuration();

    void setBitStreamLevel(int level);

    int getBitStreamLevel();

    int getStreamType();
}
