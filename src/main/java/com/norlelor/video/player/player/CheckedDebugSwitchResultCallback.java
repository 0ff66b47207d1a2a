/*
 * Takes the SDK's integer result for one switch attempt made by
 * CheckedDebugSwitchBitStreamHandler. For a non-zero result, it tells UniPlayer that playback was
 * changing from the handler's starting stream toward the requested one, then that it changed to
 * the starting stream. A zero result sends no notification.
 */
package com.norlelor.video.player.player;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.SdkMediaPlayerNotify;

class CheckedDebugSwitchResultCallback implements SdkMediaPlayerNotify<Integer> {
    /**
     * Set per request, so each callback reports the target of its own request rather than a later
     * one.
     */
    final BitStream targetBitStream;
    final CheckedDebugSwitchBitStreamHandler handler;

    CheckedDebugSwitchResultCallback(CheckedDebugSwitchBitStreamHandler checkedDebugSwitchBitStreamHandler, BitStream bitStream) {
        this.handler = checkedDebugSwitchBitStreamHandler;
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
            // Both notifications pass 0 and the handler's media, so listeners see the attempt
            // toward the target before the settle.
            uniPlayer.notifyBitStreamChanging(bitStream, bitStream2, 0, iMedia);
            UniPlayer uniPlayer2 = this.handler.uniPlayer;
            IMedia iMedia2 = this.handler.media;
            BitStream bitStream3 = this.handler.currentBitStream;
            BitStream bitStream4 = this.handler.currentBitStream;
            uniPlayer2.notifyBitStreamChanged(bitStream4, 0, iMedia2);
        }
    }
}
