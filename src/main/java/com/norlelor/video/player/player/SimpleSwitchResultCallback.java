/*
 * Turns the SDK's integer result for a SimpleSwitchBitStreamHandler request into UniPlayer
 * notifications. A non-zero value produces a changing event from the handler's starting stream to
 * the requested stream, followed by a changed event naming the starting stream. A zero value
 * produces none.
 */
package com.norlelor.video.player.player;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.SdkMediaPlayerNotify;

class SimpleSwitchResultCallback implements SdkMediaPlayerNotify<Integer> {
    /**
     * Held per request so overlapping switch requests each report their own target.
     */
    final BitStream targetBitStream;
    final SimpleSwitchBitStreamHandler handler;

    SimpleSwitchResultCallback(SimpleSwitchBitStreamHandler simpleSwitchBitStreamHandler, BitStream bitStream) {
        this.handler = simpleSwitchBitStreamHandler;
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
            // Sent first so listeners see the attempted target before the changed event that lands
            // on the starting stream.
            uniPlayer.notifyBitStreamChanging(bitStream, bitStream2, 0, iMedia);
            UniPlayer uniPlayer2 = this.handler.uniPlayer;
            IMedia iMedia2 = this.handler.media;
            BitStream bitStream3 = this.handler.currentBitStream;
            BitStream bitStream4 = this.handler.currentBitStream;
            uniPlayer2.notifyBitStreamChanged(bitStream4, 0, iMedia2);
        }
    }
}
