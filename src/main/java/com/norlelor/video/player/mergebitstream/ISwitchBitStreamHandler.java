package com.norlelor.video.player.mergebitstream;

import com.norlelor.sdk.player.BitStream;

/**
 * Carries out a bit stream switch that a bit stream manager has chosen; false when it was not done.
 */
public interface ISwitchBitStreamHandler {
    boolean handleSwitchBitStream(BitStream bitStream);
}
