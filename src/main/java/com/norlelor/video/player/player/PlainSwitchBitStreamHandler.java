/*
 * Sends every switch request straight to the SDK player with a fresh PlainSwitchResultCallback and
 * always returns true. It does no build-type check, config recording or benefit filtering.
 */
package com.norlelor.video.player.player;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.ISdkMediaPlayer;
import com.norlelor.video.player.mergebitstream.ISwitchBitStreamHandler;

class PlainSwitchBitStreamHandler implements ISwitchBitStreamHandler {
    final IMedia media;
    /**
     * The stream at construction time; the callback names it both as where the switch started and
     * as where it settled.
     */
    final BitStream currentBitStream;
    final UniPlayer uniPlayer;
    final ISdkMediaPlayer sdkPlayer;

    PlainSwitchBitStreamHandler(UniPlayer uniPlayer, ISdkMediaPlayer iSdkMediaPlayer, IMedia iMedia, BitStream bitStream) {
        this.uniPlayer = uniPlayer;
        this.sdkPlayer = iSdkMediaPlayer;
        this.media = iMedia;
        this.currentBitStream = bitStream;
    }

    @Override // com.norlelor.video.player.mergebitstream.ISwitchBitStreamHandler
    public boolean handleSwitchBitStream(BitStream bitStream) {
        this.sdkPlayer.switchBitStream(bitStream, new PlainSwitchResultCallback(this, bitStream));
        return true;
    }
}
