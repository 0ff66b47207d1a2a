/*
 * Asks the SDK player to switch to a requested bit stream and returns whether it did, with a new
 * result callback that later reads this handler's fields. When the build type is 1, a data source
 * exists and the target is non-null, it first stores the target and the source's tv id in
 * PlayerConfigManager and declines any stream whose benefit type is 1.
 */
package com.norlelor.video.player.player;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.ISdkMediaPlayer;
import com.norlelor.video.player.mergebitstream.ISwitchBitStreamHandler;
import com.norlelor.video.player.utils.PlayerConfigManager;

class CheckedDebugSwitchBitStreamHandler implements ISwitchBitStreamHandler {
    /**
     * Package-visible so the result callback can read the media, starting stream and player; all
     * four are fixed at construction.
     */
    final IMedia media;
    final BitStream currentBitStream;
    final UniPlayer uniPlayer;
    final ISdkMediaPlayer sdkPlayer;

    CheckedDebugSwitchBitStreamHandler(UniPlayer uniPlayer, ISdkMediaPlayer iSdkMediaPlayer, IMedia iMedia, BitStream bitStream) {
        this.uniPlayer = uniPlayer;
        this.sdkPlayer = iSdkMediaPlayer;
        this.media = iMedia;
        this.currentBitStream = bitStream;
    }

    @Override // com.norlelor.video.player.mergebitstream.ISwitchBitStreamHandler
    public boolean handleSwitchBitStream(BitStream bitStream) {
        if (Build.getBuildType() == 1 && this.uniPlayer.getDataSource() != null && bitStream != null) {
            PlayerConfigManager.getInstance().setBitStream(bitStream);
            PlayerConfigManager.getInstance().setTvId(this.uniPlayer.getDataSource().getTvId());
            // Returning false skips the SDK switch, but the config manager has already been
            // updated with this target.
            if (1 == bitStream.getBenefitType()) {
                return false;
            }
        }
        this.sdkPlayer.switchBitStream(bitStream, new CheckedDebugSwitchResultCallback(this, bitStream));
        return true;
    }
}
