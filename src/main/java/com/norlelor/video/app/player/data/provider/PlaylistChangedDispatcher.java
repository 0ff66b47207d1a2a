/*
 * Fans each playlist-changed or playlist-reset event out to every registered listener, in the
 * order getListeners returns them, on the calling thread.
 */
package com.norlelor.video.app.player.data.provider;

import com.norlelor.video.share.player.framework.IVideoProvider;

import base.dispatch.common.core.ListenerGroup;

final class PlaylistChangedDispatcher extends ListenerGroup<IVideoProvider.PlaylistChangedListener> implements IVideoProvider.PlaylistChangedListener {
    PlaylistChangedDispatcher() {
    }

    @Override
    public void onPlaylistChanged() {
        for (IVideoProvider.PlaylistChangedListener listener : getListeners()) {
            listener.onPlaylistChanged();
        }
    }

    @Override
    public void onPlaylistReset() {
        for (IVideoProvider.PlaylistChangedListener listener : getListeners()) {
            listener.onPlaylistReset();
        }
    }
}
