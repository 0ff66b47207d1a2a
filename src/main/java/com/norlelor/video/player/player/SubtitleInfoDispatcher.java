/*
 * Relays subtitle events from the player to weakly referenced listeners: shown text, list updates,
 * selection and switching. Each method walks getListeners in order, skips null references and
 * collected listeners, and forwards its arguments unchanged. None of these methods takes an
 * IMedia, unlike most other dispatchers here.
 */
package com.norlelor.video.player.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.ISubtitle;

import java.lang.ref.WeakReference;
import java.util.List;

class SubtitleInfoDispatcher extends ListenerGroup<WeakReference<IMediaPlayer.OnSubtitleInfoListener>> implements IMediaPlayer.OnSubtitleInfoListener {
    @Override
    public void onShowSubtitle(IMediaPlayer iMediaPlayer, String str, int i) {
        // The text and int pass through as received, and an empty or null string is forwarded like
        // any other.
        for (WeakReference<IMediaPlayer.OnSubtitleInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnSubtitleInfoListener onSubtitleInfoListener = weakReference.get();
                if (onSubtitleInfoListener != null) {
                    onSubtitleInfoListener.onShowSubtitle(iMediaPlayer, str, i);
                }
            }
        }
    }

    @Override
    public void onSubtitleListUpdated(IMediaPlayer iMediaPlayer, List<ISubtitle> list) {
        // The same list instance reaches every listener, so changes made by one are visible to the
        // next.
        for (WeakReference<IMediaPlayer.OnSubtitleInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnSubtitleInfoListener onSubtitleInfoListener = weakReference.get();
                if (onSubtitleInfoListener != null) {
                    onSubtitleInfoListener.onSubtitleListUpdated(iMediaPlayer, list);
                }
            }
        }
    }

    @Override
    public void onSubtitleSelected(IMediaPlayer iMediaPlayer, ISubtitle iSubtitle) {
        // A selection is forwarded without comparing it to any earlier one, so a repeated
        // selection is broadcast again.
        for (WeakReference<IMediaPlayer.OnSubtitleInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnSubtitleInfoListener onSubtitleInfoListener = weakReference.get();
                if (onSubtitleInfoListener != null) {
                    onSubtitleInfoListener.onSubtitleSelected(iMediaPlayer, iSubtitle);
                }
            }
        }
    }

    @Override
    public void onSubtitleSwitched(IMediaPlayer iMediaPlayer, ISubtitle iSubtitle) {
        // The switched event carries one subtitle while switching carries two, and this class does
        // not check that a switched event follows a switching one.
        for (WeakReference<IMediaPlayer.OnSubtitleInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnSubtitleInfoListener onSubtitleInfoListener = weakReference.get();
                if (onSubtitleInfoListener != null) {
                    onSubtitleInfoListener.onSubtitleSwitched(iMediaPlayer, iSubtitle);
                }
            }
        }
    }

    @Override
    public void onSubtitleSwitching(IMediaPlayer iMediaPlayer, ISubtitle iSubtitle, ISubtitle iSubtitle2) {
        // Both subtitles are forwarded in the order received; this class does not tell them apart.
        for (WeakReference<IMediaPlayer.OnSubtitleInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnSubtitleInfoListener onSubtitleInfoListener = weakReference.get();
                if (onSubtitleInfoListener != null) {
                    onSubtitleInfoListener.onSubtitleSwitching(iMediaPlayer, iSubtitle, iSubtitle2);
                }
            }
        }
    }
}
