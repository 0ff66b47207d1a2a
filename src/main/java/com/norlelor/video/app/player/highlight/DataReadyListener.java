/*
 * Callback that hands back a feature video, its highlight result and a status code.
 */
package com.norlelor.video.app.player.highlight;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public interface DataReadyListener {
    void onDataReady(IVideo video, IVideo result, int status);
}
