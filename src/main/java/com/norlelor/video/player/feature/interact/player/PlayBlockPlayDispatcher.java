/*
 * Logs each play block start and end with the media's tv id, then forwards the call to every
 * listener from the inherited getListeners. Because media.getTvId is called before forwarding, a
 * null media throws before any listener is told.
 */
package com.norlelor.video.player.feature.interact.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.interact.OnPlayBlockPlayListener;
import com.norlelor.sdk.player.utils.LogUtils;

public class PlayBlockPlayDispatcher extends ListenerGroup<OnPlayBlockPlayListener> implements OnPlayBlockPlayListener {
    @Override
    public void onPlayBlockPlayStart(IMedia media) {
        LogUtils.d("OnPlayBlockPlay: ", "onPlayBlockPlayStart " + media.getTvId());
        for (OnPlayBlockPlayListener listener : getListeners()) {
            listener.onPlayBlockPlayStart(media);
        }
    }

    @Override
    public void onPlayBlockPlayEnd(IMedia media) {
        LogUtils.d("OnPlayBlockPlay: ", "onPlayBlockPlayEnd " + media.getTvId());
        for (OnPlayBlockPlayListener listener : getListeners()) {
            listener.onPlayBlockPlayEnd(media);
        }
    }
}
