/*
 * Relays bit-stream events from the player to a group of weakly referenced listeners. Each of the
 * three methods walks getListeners in order, skips null references and references whose listener
 * was collected, and forwards the player, media and payload unchanged. No call is wrapped in a
 * try, so an exception from one listener stops delivery to the rest.
 */
package com.norlelor.video.player.player;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.VideoStream;

import java.lang.ref.WeakReference;
import java.util.List;

class BitStreamInfoDispatcher extends ListenerGroup<WeakReference<IMediaPlayer.OnBitStreamInfoListener>> implements IMediaPlayer.OnBitStreamInfoListener {
    @Override
    public void onAudioStreamListUpdated(IMediaPlayer iMediaPlayer, IMedia iMedia, List<AudioStream> list) {
        // Every listener receives the same list object that came in.
        for (WeakReference<IMediaPlayer.OnBitStreamInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnBitStreamInfoListener onBitStreamInfoListener = weakReference.get();
                if (onBitStreamInfoListener != null) {
                    onBitStreamInfoListener.onAudioStreamListUpdated(iMediaPlayer, iMedia, list);
                }
            }
        }
    }

    @Override
    public void onBitStreamSelected(IMediaPlayer iMediaPlayer, IMedia iMedia, BitStream bitStream) {
        // The selected stream is passed on by reference, and no filtering by stream happens here.
        for (WeakReference<IMediaPlayer.OnBitStreamInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnBitStreamInfoListener onBitStreamInfoListener = weakReference.get();
                if (onBitStreamInfoListener != null) {
                    onBitStreamInfoListener.onBitStreamSelected(iMediaPlayer, iMedia, bitStream);
                }
            }
        }
    }

    @Override
    public void onVideoStreamListUpdated(IMediaPlayer iMediaPlayer, IMedia iMedia, List<VideoStream> list) {
        // Mirrors onAudioStreamListUpdated, with the video stream list as the payload.
        for (WeakReference<IMediaPlayer.OnBitStreamInfoListener> weakReference : getListeners()) {
            if (weakReference != null) {
                IMediaPlayer.OnBitStreamInfoListener onBitStreamInfoListener = weakReference.get();
                if (onBitStreamInfoListener != null) {
                    onBitStreamInfoListener.onVideoStreamListUpdated(iMediaPlayer, iMedia, list);
                }
            }
        }
    }
}
