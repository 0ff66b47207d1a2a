/*
 * Reacts to the SDK's integer result for a switch requested by DebugSwitchBitStreamHandler. A
 * non-zero result sends two notifications to UniPlayer: first changing from the handler's starting
 * stream to the requested stream, then changed to the starting stream. When the result is zero,
 * nothing is sent.
 */
package com.norlelor.video.player.player;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.SdkMediaPlayerNotify;

class DebugSwitchResultCallback implements SdkMediaPlayerNotify<Integer> {
    /**
     * The stream this particular request asked for. The handler's currentBitStream is the stream
     * playback started from.
     */
    final BitStream targetBitStream;
    final DebugSwitchBitStreamHandler handler;

    DebugSwitchResultCallback(DebugSwitchBitStreamHandler debugSwitchBitStreamHandler, BitStream bitStream) {
        this.handler = debugSwitchBitStreamHandler;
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
            // The changed notification names the starting stream, not the target, and passes the
            // same 0 and media as the changing one.
            uniPlayer2.notifyBitStreamChanged(bitStream4, 0, iMedia2);
        }
    }
}
