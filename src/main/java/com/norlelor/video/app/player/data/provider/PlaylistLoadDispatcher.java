/*
 * Relays playlist-load events to its registered listeners on the Android main thread. Each
 * callback wraps the fan-out in a Runnable. That Runnable runs at once when the caller is already
 * on the UI thread and is otherwise posted to a Handler on the main looper, so listeners are
 * always called on the main thread.
 */
package com.norlelor.video.app.player.data.provider;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IPlaylist;
import com.norlelor.video.share.player.framework.IVideoProvider;

import base.dispatch.common.core.ListenerGroup;
import com.norlelor.video.lib.framework.job.JobError;

public final class PlaylistLoadDispatcher extends ListenerGroup<IVideoProvider.PlaylistLoadListener> implements IVideoProvider.PlaylistLoadListener {
    /**
     * Bound to the main looper when the dispatcher is created, so posted runnables execute on the
     * main thread whichever thread created the dispatcher.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    PlaylistLoadDispatcher() {
    }

    @Override
    public void onPlaylistReady(final IVideo video, final VideoSource source, final IPlaylist playlist) {
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                for (IVideoProvider.PlaylistLoadListener listener : PlaylistLoadDispatcher.this.getListeners()) {
                    listener.onPlaylistReady(video, source, playlist);
                }
            }
        };
        // On the UI thread, delivery is synchronous and finishes before this method returns. From
        // other threads, the event arrives later, after the caller has already returned.
        if (RunUtil.isUiThread()) {
            mRunnable.run();
        } else {
            this.mainHandler.post(mRunnable);
        }
    }

    @Override
    public void onAllPlaylistReady(final IVideo video) {
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                for (IVideoProvider.PlaylistLoadListener listener : PlaylistLoadDispatcher.this.getListeners()) {
                    listener.onAllPlaylistReady(video);
                }
            }
        };
        if (RunUtil.isUiThread()) {
            mRunnable.run();
        } else {
            this.mainHandler.post(mRunnable);
        }
    }

    @Override
    public void onException(final IVideo video, final JobError e) {
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                for (IVideoProvider.PlaylistLoadListener listener : PlaylistLoadDispatcher.this.getListeners()) {
                    listener.onException(video, e);
                }
            }
        };
        if (RunUtil.isUiThread()) {
            mRunnable.run();
        } else {
            this.mainHandler.post(mRunnable);
        }
    }
}
