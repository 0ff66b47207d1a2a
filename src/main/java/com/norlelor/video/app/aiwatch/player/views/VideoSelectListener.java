/*
 * Callback reporting a chosen video and whether the view should change.
 */
package com.norlelor.video.app.aiwatch.player.views;

import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;

public interface VideoSelectListener {
    void onVideoSelected(IAIWatchVideo video, boolean shouldChangeView);

}
