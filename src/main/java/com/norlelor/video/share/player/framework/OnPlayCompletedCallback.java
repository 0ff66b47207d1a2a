package com.norlelor.video.share.player.framework;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * 播放完成回调
 */

public interface OnPlayCompletedCallback {
    /**
     * play completed callback
     * @param video  video
     */
    void onPlayCompleted(IVideo video);
}
