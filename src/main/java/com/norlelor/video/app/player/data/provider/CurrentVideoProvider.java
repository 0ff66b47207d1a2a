package com.norlelor.video.app.player.data.provider;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoProvider;

/**
 * A video provider that exposes its current video.
 */
public interface CurrentVideoProvider extends IVideoProvider {
    /**
     * Gets current video.
     */
    IVideo getCurrentVideo();
}
