/*
 * Receives the SDK's integer result for a switch started by SwitchBitStreamHandler. When the
 * result is non-zero, UniPlayer is told the handler's starting stream was changing to the
 * requested stream and then that it changed to the starting stream. A result of zero is ignored.
 */
package com.norlelor.video.player.player;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.SdkMediaPlayerNotify;

class SwitchResultCallback implements SdkMediaPlayerNotify<Integer> {
    /**
     * The requested stream for this one call, kept apart from the handler's starting stream.
     */
    final BitStream targetBitStream;
    final SwitchBitStreamHandler handler;

    SwitchResultCallback(SwitchBitStreamHandler switchBitStreamHandler, BitStream bitStream) {
        this.handler = switchBitStreamHandler;
        this.targetBitStream = bitStream;
    }

    @Override // com.norlelor.sdk.player.SdkMediaPlayerNotify
    public void onResultNotify(Integer num) {
        // A non-zero result reports the switch as settled back on the current stream
        if (num.intValue() != 0) {
            UniPlayer uniPlayer = this.handler.uniPlayer;
            IMedia iMedia = this.handler.media;
            BitStream bitStream = this.handler.currentBitStream;
            BitStream bitStream2 = this.targetBitStream;
            uniPlayer.notifyBitStreamChanging(bitStream, bitStream2, 0, iMedia);
            UniPlayer uniPlayer2 = this.handler.uniPlayer;
            IMedia iMedia2 = this.handler.media;
            BitStream bitStream3 = this.handler.currentBitStream;
            BitStream bitStream4 = this.handler.currentBitStream;
            // Both calls use 0 and the handler's media, and the final stream named is the starting
            // one.
            uniPlayer2.notifyBitStreamChanged(bitStream4, 0, iMedia2);
        }
    }
}
