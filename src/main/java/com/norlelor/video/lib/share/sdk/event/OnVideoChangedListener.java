/*
 * Callback receiving a changed IVideo together with an integer type code.
 */
package com.norlelor.video.lib.share.sdk.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public interface OnVideoChangedListener {
    void onVideoChanged(IVideo video, int type);
}
