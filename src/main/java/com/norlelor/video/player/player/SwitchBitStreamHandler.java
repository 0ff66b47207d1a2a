/*
 * Hands every requested bit stream to the SDK player along with a new SwitchResultCallback bound
 * to this handler and that stream, and reports success by returning true on every call. The
 * callback then reads the fields below to notify UniPlayer.
 */
package com.norlelor.video.player.player;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.ISdkMediaPlayer;
import com.norlelor.video.player.mergebitstream.ISwitchBitStreamHandler;

class SwitchBitStreamHandler implements ISwitchBitStreamHandler {
    final IMedia media;
    /**
     * The stream playing when the handler was created; the callback reports it as both the
     * from-stream and the final stream.
     */
    final BitStream currentBitStream;
    final UniPlayer uniPlayer;
    final ISdkMediaPlayer sdkPlayer;

    SwitchBitStreamHandler(UniPlayer uniPlayer, ISdkMediaPlayer iSdkMediaPlayer, IMedia iMedia, BitStream bitStream) {
        this.uniPlayer = uniPlayer;
        this.sdkPlayer = iSdkMediaPlayer;
        this.media = iMedia;
        this.currentBitStream = bitStream;
    }

    @Override // com.norlelor.video.player.mergebitstream.ISwitchBitStreamHandler
    public boolean handleSwitchBitStream(BitStream bitStream) {
        this.sdkPlayer.switchBitStream(bitStream, new SwitchResultCallback(this, bitStream));
        return true;
    }
}
