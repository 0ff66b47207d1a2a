/*
 * Callback that receives a video once its info request has finished.
 */
package com.norlelor.video.app.player.feature.sdkprovider;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public abstract interface VideoInfoCallback {
    public abstract void onVideoCompleted(IVideo video);
}
