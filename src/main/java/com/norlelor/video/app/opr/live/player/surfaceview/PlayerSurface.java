/*
 * The contract between a player and the view it renders into. Implementations attach to a parent
 * container and bind to the player wrapper on initialization. They receive the player's prepare
 * and size events and report surface lifecycle and video readiness back through StateListener.
 */
package com.norlelor.video.app.opr.live.player.surfaceview;

import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.norlelor.video.app.opr.live.wrapper.MediaPlayerWrapper;

public interface PlayerSurface {

    void addToParent(FrameLayout parent);

    void attachToPlayerOnInit(MediaPlayerWrapper playerWrapper);

    boolean isSurfaceCreated();

    void onPlayerPrepareAsync();

    /**
     * When dispatchReady is true, the implementation may raise onVideoReady. LiveSurfaceView does
     * this only under its own size conditions.
     */
    void onPlayerPrepared(int videoWidth, int videoHeight, boolean dispatchReady);

    void onVideoSizeChanged(int videoWidth, int videoHeight);

    void setStateListener(StateListener listener);

    /**
     * Implementations deliver these callbacks to a single registered listener. sizeMatch tells the
     * listener whether the current surface size equals the video size.
     */
    interface StateListener {
        void onSurfaceChanged(SurfaceHolder surfaceHolder, boolean sizeMatch);

        void onSurfaceCreated();

        void onSurfaceDestroyed();

        void onVideoReady();
    }
}
