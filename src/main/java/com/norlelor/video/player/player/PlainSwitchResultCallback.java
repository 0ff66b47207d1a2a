/*
 * Handles the SDK's integer answer to one switch request made by PlainSwitchBitStreamHandler. On a
 * non-zero answer, it tells UniPlayer that the handler's starting stream was changing toward the
 * requested stream, then that the change ended on the starting stream. Zero triggers nothing.
 */
package com.norlelor.video.player.player;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.SdkMediaPlayerNotify;

class PlainSwitchResultCallback implements SdkMediaPlayerNotify<Integer> {
    /**
     * Captured per request, so each callback reports the stream its own request targeted.
     */
    final BitStream targetBitStream;
    final PlainSwitchBitStreamHandler handler;

    PlainSwitchResultCallback(PlainSwitchBitStreamHandler plainSwitchBitStreamHandler, BitStream bitStream) {
        this.handler = plainSwitchBitStreamHandler;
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
            // Uses the handler's currentBitStream rather than the target, with 0 and the same
            // media as the changing notification.
            uniPlayer2.notifyBitStreamChanged(bitStream4, 0, iMedia2);
        }
    }
}
