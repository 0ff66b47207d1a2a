/*
 * Passes each requested bit stream to the SDK player's switchBitStream together with a new
 * SimpleSwitchResultCallback, and returns true unconditionally. There is no build-type check or
 * config recording. The callback later reads this handler's fields to report the outcome to
 * UniPlayer.
 */
package com.norlelor.video.player.player;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.ISdkMediaPlayer;
import com.norlelor.video.player.mergebitstream.ISwitchBitStreamHandler;

class SimpleSwitchBitStreamHandler implements ISwitchBitStreamHandler {
    final IMedia media;
    /**
     * Fixed when the handler is built and later reported by the callback as the stream before and
     * after a non-zero result.
     */
    final BitStream currentBitStream;
    final UniPlayer uniPlayer;
    final ISdkMediaPlayer sdkPlayer;

    SimpleSwitchBitStreamHandler(UniPlayer uniPlayer, ISdkMediaPlayer iSdkMediaPlayer, IMedia iMedia, BitStream bitStream) {
        this.uniPlayer = uniPlayer;
        this.sdkPlayer = iSdkMediaPlayer;
        this.media = iMedia;
        this.currentBitStream = bitStream;
    }

    @Override // com.norlelor.video.player.mergebitstream.ISwitchBitStreamHandler
    public boolean handleSwitchBitStream(BitStream bitStream) {
        this.sdkPlayer.switchBitStream(bitStream, new SimpleSwitchResultCallback(this, bitStream));
        return true;
    }
}
