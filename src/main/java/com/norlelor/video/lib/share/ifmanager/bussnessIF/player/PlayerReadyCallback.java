/*
 * Callback that receives the IGalaVideoPlayer once it is ready.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;

public interface PlayerReadyCallback {

    void onPlayerReady(IGalaVideoPlayer player);
}
