/*
 * Page-side listener for PUGC playback: subclasses must supply reset and index-change handling,
 * while errors are only logged with false returned, and ad start and end are ignored unless
 * overridden.
 */
package com.norlelor.video.pugc.play;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public abstract class PUGCPlayerStateListener implements OnPlayerStateChangedListener {


    public abstract void onPlayerReset();

    public abstract void onVideoIndexChanged(int index);

    @Override
    public boolean onError(IVideo video, ISdkError error) {
        LogUtils.i("OnPUGCPlayerStateListener","onError");
        return false;
    }



    @Override
    public void onAdStarted(IVideo video, boolean isPreAd) {

    }

    @Override
    public void onAdEnd(boolean isSuccess, int total) {

    }
}
