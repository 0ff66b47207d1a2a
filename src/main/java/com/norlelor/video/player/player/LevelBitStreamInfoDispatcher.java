/*
 * Broadcasts level bit-stream, language and view-scene events to weakly referenced listeners. All
 * five methods share one pattern: iterate getListeners in order, skip null references and
 * collected listeners, and call the matching method with the arguments unchanged. No method
 * returns a value or reacts to what a listener does, so the dispatcher adds no state of its own
 * beyond the listener group it inherits.
 */
package com.norlelor.video.player.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IViewScene;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The group holds WeakReference wrappers, so registering a listener here does not by itself keep
 * it alive.
 */
class LevelBitStreamInfoDispatcher extends ListenerGroup<WeakReference<IMediaPlayer.OnLevelBitStreamInfoListener>> implements IMediaPlayer.OnLevelBitStreamInfoListener {
    @Override
    public void onLanguageListUpdated(IMediaPlayer iMediaPlayer, IMedia iMedia, List<ILanguage> list) {
        // The language list is the same instance for all listeners and is handed on without
        // copying.
        for (WeakReference<IMediaPlayer.OnLevelBitStreamInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnLevelBitStreamInfoListener onLevelBitStreamInfoListener = weakReference.get();
                if (onLevelBitStreamInfoListener != null) {
                    onLevelBitStreamInfoListener.onLanguageListUpdated(iMediaPlayer, iMedia, list);
                }
            }
        }
    }

    @Override
    public void onLanguageSelected(IMediaPlayer iMediaPlayer, IMedia iMedia, ILanguage iLanguage) {
        // Each listener sees the selected language in turn, and one that throws stops the loop
        // before later listeners are called.
        for (WeakReference<IMediaPlayer.OnLevelBitStreamInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnLevelBitStreamInfoListener onLevelBitStreamInfoListener = weakReference.get();
                if (onLevelBitStreamInfoListener != null) {
                    onLevelBitStreamInfoListener.onLanguageSelected(iMediaPlayer, iMedia, iLanguage);
                }
            }
        }
    }

    @Override
    public void onLevelBitStreamListUpdated(IMediaPlayer iMediaPlayer, IMedia iMedia, List<ILevelBitStream> list) {
        // Same walk as the language list update, with the level bit-stream list as the payload.
        for (WeakReference<IMediaPlayer.OnLevelBitStreamInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnLevelBitStreamInfoListener onLevelBitStreamInfoListener = weakReference.get();
                if (onLevelBitStreamInfoListener != null) {
                    onLevelBitStreamInfoListener.onLevelBitStreamListUpdated(iMediaPlayer, iMedia, list);
                }
            }
        }
    }

    @Override
    public void onLevelBitStreamSelected(IMediaPlayer iMediaPlayer, IMedia iMedia, ILevelBitStream iLevelBitStream) {
        // Listeners are called synchronously on the caller's thread, so they see the selection
        // before this method returns.
        for (WeakReference<IMediaPlayer.OnLevelBitStreamInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnLevelBitStreamInfoListener onLevelBitStreamInfoListener = weakReference.get();
                if (onLevelBitStreamInfoListener != null) {
                    onLevelBitStreamInfoListener.onLevelBitStreamSelected(iMediaPlayer, iMedia, iLevelBitStream);
                }
            }
        }
    }

    @Override
    public void onViewSceneSelected(IMediaPlayer iMediaPlayer, IMedia iMedia, IViewScene iViewScene, boolean z) {
        // The boolean flag is forwarded as given; this class does not read or change it.
        for (WeakReference<IMediaPlayer.OnLevelBitStreamInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnLevelBitStreamInfoListener onLevelBitStreamInfoListener = weakReference.get();
                if (onLevelBitStreamInfoListener != null) {
                    onLevelBitStreamInfoListener.onViewSceneSelected(iMediaPlayer, iMedia, iViewScene, z);
                }
            }
        }
    }
}
