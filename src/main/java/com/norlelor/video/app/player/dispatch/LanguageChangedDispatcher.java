/*
 * Fans language events out to a group of OnLanguageChangedListener objects. Being a listener
 * itself, one instance can stand wherever a single listener is expected. Each callback is re-sent
 * with the same arguments to each listener that getListeners() returns, in that order, and nothing
 * is stored between calls.
 */
package com.norlelor.video.app.player.dispatch;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IMediaPlayer.OnLanguageChangedListener;

class LanguageChangedDispatcher extends ListenerGroup<OnLanguageChangedListener> implements OnLanguageChangedListener {
    LanguageChangedDispatcher() {
    }

    @Override
    public void onLanguageChanged(IMediaPlayer player, IMedia video, ILanguage language, int type) {
        for (OnLanguageChangedListener listener : getListeners()) {
            listener.onLanguageChanged(player, video, language, type);
        }
    }

    @Override
    public void onLanguageChanging(IMediaPlayer player, IMedia video, ILanguage oldLanguage, ILanguage newLanguage, int type) {
        for (OnLanguageChangedListener listener : getListeners()) {
            listener.onLanguageChanging(player, video, oldLanguage, newLanguage, type);
        }
    }
}
