/*
 * Ties a LiveMediaPlayer's playback to the lifecycle of a PlayerSurface. setSurfaceView must run
 * first: it registers this object as the surface's state listener, so the surface callbacks are
 * never delivered before it. Surface creation prepares and initialises the player, and a surface
 * change binds the holder and may start playback. Surface destruction stops playback and releases
 * every player type except VOD. The player's prepare and video-size callbacks pass the current
 * video dimensions back to the surface. isPlayPolicyValid refuses playback until the surface
 * reports that it has been created.
 */
package com.norlelor.video.app.opr.live.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.norlelor.video.app.opr.live.player.surfaceview.PlayerSurface;
import com.norlelor.video.app.opr.live.wrapper.IBasePlayer;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;

import java.io.IOException;

/**
 * Player which uses {@link PlayerSurface} to display video.
 */
public class LiveSurfacePlayer extends LiveMediaPlayer implements MediaPlayer.OnVideoSizeChangedListener, PlayerSurface.StateListener {
    
    /**
     * Null until setSurfaceView is called, so every use checks it first.
     */
    private PlayerSurface surfaceView;
    private String surfaceLogTag = LogRecordUtils.buildLogTag(this, "Live/LiveSurfacePlayer");

    public LiveSurfacePlayer(Context context) {
        super(context);
    }

    /**
     * Gates isPlayPolicyValid: false while no surface is set or its surface has not been created
     * yet.
     */
    private boolean isSurfaceReady() {
        return surfaceView != null && surfaceView.isSurfaceCreated();
    }

    @Override
    protected void prepareAsync() throws IOException {
        super.prepareAsync();
        if (surfaceView != null) {
            surfaceView.onPlayerPrepareAsync();
        }
    }

    /**
     * A null argument is stored, so later surface forwarding is skipped, and no listener is
     * registered.
     */
    public void setSurfaceView(PlayerSurface surfaceView) {
        this.surfaceView = surfaceView;
        if (surfaceView == null) {
            LogUtils.e(surfaceLogTag, "setSurfaceView: surfaceView is null");
        } else {
            surfaceView.setStateListener(this);
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, boolean hasValidSize) {
        LogUtils.i(surfaceLogTag, "onSurfaceChanged ,hasValidSize=", hasValidSize);
        prepare();
        if (player != null) {
            player.setDisplay(holder);
            boolean isValidState = playerState.isActive();
            LogUtils.d(surfaceLogTag, "onSurfaceChanged: isValidState = ", isValidState, ", hasValidSize=", hasValidSize);
            if (player != null && isValidState && hasValidSize) {
                LogUtils.i(surfaceLogTag, "onSurfaceChanged: onSurfaceChanged-->start()");
                start();
            }
        }
    }

    @Override
    public void onSurfaceCreated() {
        LogUtils.i(surfaceLogTag, "onSurfaceCreated");
        prepare();
        init();
    }

    @Override
    public void onSurfaceDestroyed() {
        LogUtils.i(surfaceLogTag, "onSurfaceDestroyed ,threadId=", android.os.Process.myTid());
        stopPlay();
        if (player != null && player.getType() != IBasePlayer.PlayerType.VOD_PLAYER) {
            releasePlayer(true);
        }
    }

    @Override
    public void attachToContainer(FrameLayout livePlayerContainer) {
        if (surfaceView != null) {
            surfaceView.addToParent(livePlayerContainer);
        }
    }

    @Override
    public void onVideoReady() {
        start();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        super.onPrepared(mp);
        if (player == null) {
            LiveLog.errorLog(surfaceLogTag, "onPrepared, mMediaPlayer is null!!");
            return;
        }

        int width = mp == null ? player.getWidth() : mp.getVideoWidth();
        int height = mp == null ? player.getHeight() : mp.getVideoHeight();
        if (surfaceView != null) {
            surfaceView.onPlayerPrepared(width, height, isTargetPlaying());
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int videoWidth, int videoHeight) {
        LiveLog.logMediaPlayerInfo("onVideoSizeChanged:", "width=", videoWidth, " ,height=", videoHeight);
        // The MediaPlayer's current size takes priority over the values carried by the callback.
        int width = mp != null ? mp.getVideoWidth() : videoWidth;
        int height = mp != null ? mp.getVideoHeight() : videoHeight;
        if (surfaceView != null) {
            surfaceView.onVideoSizeChanged(width, height);
        }
    }

    @Override
    protected void createPlayer() {
        super.createPlayer();
        // Dereferences player without a check, so it relies on super.createPlayer having assigned
        // it.
        player.setOnVideoSizeChangedListener(this);
        if (surfaceView != null) {
            surfaceView.attachToPlayerOnInit(player);
        }
    }

    @Override
    protected boolean isPlayPolicyValid() {
        if (!isSurfaceReady()) {
            LogUtils.e(surfaceLogTag, "init: surface not created");
            return false;
        }
        return super.isPlayPolicyValid();
    }
}
