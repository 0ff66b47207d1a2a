/*
 * Fans ad-info callbacks out to weakly held listeners, skipping null references and listeners
 * already collected. getAdInfo asks listeners in the order getListeners returns them and stops at
 * the first non-empty answer, while onAdInfo notifies every live one.
 */
package com.norlelor.video.player.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.lang.ref.WeakReference;

class AdInfoDispatcher extends ListenerGroup<WeakReference<IMediaPlayer.OnAdInfoListener>> implements IMediaPlayer.OnAdInfoListener {
    @Override
    public String getAdInfo(IMediaPlayer iMediaPlayer, int i, Object obj) {
        for (WeakReference<IMediaPlayer.OnAdInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnAdInfoListener onAdInfoListener = weakReference.get();
                if (onAdInfoListener == null) {
                    continue;
                } else {
                    String adInfo = onAdInfoListener.getAdInfo(iMediaPlayer, i, obj);
                    // For example, if the first listener returns "" and the second returns "abc",
                    // the result is "abc" and later listeners are not asked.
                    if (!StringUtils.isEmpty(adInfo)) {
                        return adInfo;
                    }
                }
            }
        }
        // Returns an empty string, not null, when there is no listener or no answer.
        return "";
    }

    @Override
    public void onAdInfo(IMediaPlayer iMediaPlayer, int i, Object obj) {
        for (WeakReference<IMediaPlayer.OnAdInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnAdInfoListener onAdInfoListener = weakReference.get();
                if (onAdInfoListener != null) {
                    onAdInfoListener.onAdInfo(iMediaPlayer, i, obj);
                }
            }
        }
    }
}
