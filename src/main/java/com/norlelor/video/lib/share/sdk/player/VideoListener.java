/*
 * Told the new IVideo each time the video changes.
 */
package com.norlelor.video.lib.share.sdk.player;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public interface VideoListener {
    void onVideoChanged(IVideo video);
}
