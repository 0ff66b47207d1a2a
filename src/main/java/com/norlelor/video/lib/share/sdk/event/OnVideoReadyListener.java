/*
 * Callback interface receiving the IVideo that is reported as ready.
 */
package com.norlelor.video.lib.share.sdk.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public interface OnVideoReadyListener {
    void onVideoReady(IVideo video);
}
