/*
 * Relays each player-state callback to a listener held through a WeakReference, so registering the
 * forwarder does not keep that listener reachable. Every method reads the reference once and calls
 * the same method on the target if it is still alive; otherwise the callback is dropped.
 */
package com.norlelor.video.app.albumdetail.weakplayer;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.lang.ref.WeakReference;

public class WeakPlayerStateForwarder implements OnPlayerStateChangedListener {
    /**
     * Final and set once in the constructor, so the forwarder never holds a strong reference to
     * the listener.
     */
    private final WeakReference<OnPlayerStateChangedListener> listenerRef;

    public WeakPlayerStateForwarder(OnPlayerStateChangedListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onAdEnd(boolean isStartPlaying, int type) {
        // Copying get() into a local keeps the target strongly reachable until the call returns.
        // This way, a collection between the null check and the call cannot clear it.
        OnPlayerStateChangedListener target = listenerRef.get();
        if (target != null) {
            target.onAdEnd(isStartPlaying, type);
        }
    }

    @Override
    public void onAdStarted(IVideo video, boolean isAllowExpense) {

        OnPlayerStateChangedListener target = listenerRef.get();
        if (target != null) {
            target.onAdStarted(video, isAllowExpense);
        }
    }

    @Override
    public boolean onError(IVideo video, ISdkError sdkError) {
        OnPlayerStateChangedListener target = listenerRef.get();
        if (target != null) {
            // onError is the only callback with a result, and the target's value is returned
            // unchanged. When the listener has already been collected, false is returned instead.
            return target.onError(video, sdkError);
        }
        return false;
    }

    @Override
    public void onPlaybackFinished() {

        OnPlayerStateChangedListener target = listenerRef.get();
        if (target != null) {
            target.onPlaybackFinished();
        }
    }

    @Override
    public void onScreenModeSwitched(ScreenMode screenMode) {


        OnPlayerStateChangedListener target = listenerRef.get();
        if (target != null) {
            target.onScreenModeSwitched(screenMode);
        }
    }

    @Override
    public void onStartRending(IVideo video) {

        OnPlayerStateChangedListener target = listenerRef.get();
        if (target != null) {
            target.onStartRending(video);
        }
    }

    @Override
    public void onVideoCompleted(IVideo old) {

        OnPlayerStateChangedListener target = listenerRef.get();
        if (target != null) {
            target.onVideoCompleted(old);
        }
    }

    @Override
    public void onVideoStarted(IVideo video) {


        OnPlayerStateChangedListener target = listenerRef.get();
        if (target != null) {
            target.onVideoStarted(video);
        }
    }

    @Override
    public void onVideoSwitched(IVideo old, boolean isStartAd, VideoSource nowSource,
            VideoSource oldSource) {


        OnPlayerStateChangedListener target = listenerRef.get();
        if (target != null) {
            // All four arguments are passed through in the same order they were received.
            target.onVideoSwitched(old, isStartAd, nowSource, oldSource);
        }
    }
}
