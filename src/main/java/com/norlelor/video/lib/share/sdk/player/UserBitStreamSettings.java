package com.norlelor.video.lib.share.sdk.player;

/**
 * The user's bitstream level setting and stream type (definition).
 */
public interface UserBitStreamSettings {
    void setBitStreamLevel(int level);

    int getBitStreamLevel();

    int getStreamType();
}
