/*
 * Asks the SDK player to switch to a requested bit stream and returns true once the request is
 * made, or false when it is declined. When the build type is 1 and a data source exists, it first
 * records the target stream and the source's tv id in PlayerConfigManager, then declines any
 * stream whose benefit type is 1.
 */
package com.norlelor.video.player.player;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.ISdkMediaPlayer;
import com.norlelor.video.player.mergebitstream.ISwitchBitStreamHandler;
import com.norlelor.video.player.utils.PlayerConfigManager;

class DebugSwitchBitStreamHandler implements ISwitchBitStreamHandler {
    final IMedia media;
    final BitStream currentBitStream;
    final UniPlayer uniPlayer;
    final ISdkMediaPlayer sdkPlayer;

    DebugSwitchBitStreamHandler(UniPlayer uniPlayer, ISdkMediaPlayer iSdkMediaPlayer, IMedia iMedia, BitStream bitStream) {
        this.uniPlayer = uniPlayer;
        this.sdkPlayer = iSdkMediaPlayer;
        this.media = iMedia;
        this.currentBitStream = bitStream;
    }

    @Override // com.norlelor.video.player.mergebitstream.ISwitchBitStreamHandler
    public boolean handleSwitchBitStream(BitStream bitStream) {
        if (Build.getBuildType() == 1 && this.uniPlayer.getDataSource() != null) {
            PlayerConfigManager.getInstance().setBitStream(bitStream);
            PlayerConfigManager.getInstance().setTvId(this.uniPlayer.getDataSource().getTvId());
            // The target is dereferenced here, so this branch needs a non-null bitStream.
            if (1 == bitStream.getBenefitType()) {
                return false;
            }
        }
        // A fresh callback per call binds the result to this handler and this target.
        this.sdkPlayer.switchBitStream(bitStream, new DebugSwitchResultCallback(this, bitStream));
        return true;
    }
}
