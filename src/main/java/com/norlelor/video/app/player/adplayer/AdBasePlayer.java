/*
 * Wraps a CorePlayer in an AdPlayerView added to a caller's container, with a MovieVideoView
 * inside it whose surface feeds the player. The constructor builds the player, installs
 * ListenerBridge as its listener, adds the view and creates the video view. The surface listener
 * then passes each created or destroyed surface or holder into the player. Player callbacks go
 * through ListenerBridge, which runs them on the main thread and forwards all but size changes to
 * the listener set by setPlayerListener. The other methods log and delegate to the player, or
 * change the video view's visibility and attachment.
 */
package com.norlelor.video.app.player.adplayer;

import android.view.View;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.IGalaSurfaceHolder;
import com.norlelor.sdk.player.OnGalaSurfaceListener;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.video.app.player.ui.widget.AdPlayerView;
import com.norlelor.video.app.player.ui.widget.MovieVideoView;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.player.surface.VideoSizeMeasurer;

public class AdBasePlayer {
    private Context context;
    private ViewGroup container;
    private AdPlayerView mAdPlayerView;
    private AdPlayerListener mAdPlayerlistener;
    private MovieVideoView mVideoView;
    private Parameter mParameter;
    private CorePlayer mPlayer;
    /**
     * Bound to the main looper, so ListenerBridge can post callbacks that arrive on other threads
     * onto the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered on the real video view in initVideoView, so the player gets its output target
     * only once the view has made a surface.
     */
    private OnGalaSurfaceListener surfaceListener = new OnGalaSurfaceListener() {
        @Override
        public void OnCreate(Object holder, int flag) {
            LogUtils.d("player/AdBasePlayer", "OnCreate(" + holder + ")");
            // Flag 1 or a SurfaceHolder object goes through setDisplay; anything else is cast to a
            // Surface and passed to setSurface.
            if (flag == 1 || (holder instanceof SurfaceHolder)) {
                AdBasePlayer.this.mPlayer.setDisplay((SurfaceHolder) holder);
            } else {
                AdBasePlayer.this.mPlayer.setSurface((Surface) holder);
            }
        }

        @Override
        public void OnChanged(Object obj, int width, int height, int screenMode) {
        }

        @Override
        public void OnDestoryed(Object holder, int flag) {
            LogUtils.d("player/AdBasePlayer", "OnDestoryed(" + holder + ")");
            // Clears the same target that OnCreate set, using the same test, so the player drops a
            // surface that is being destroyed.
            if (flag == 1 || (holder instanceof SurfaceHolder)) {
                AdBasePlayer.this.mPlayer.setDisplay(null);
            } else {
                AdBasePlayer.this.mPlayer.setSurface(null);
            }
        }
    };

    /** Forwards player callbacks to the registered listener on the main thread. */
    private class ListenerBridge implements AdPlayerListener {
        private ListenerBridge() {
        }

        /**
         * Each bridge method calls the listener directly when already on the main thread and
         * otherwise posts the same call. mAdPlayerlistener must therefore be set before the player
         * reports events.
         */
        @Override
        public void onStop(final boolean isUserStop, final int position) {
            if (AdBasePlayer.this.isMainThread()) {
                AdBasePlayer.this.mAdPlayerlistener.onStop(isUserStop, position);
            } else {
                AdBasePlayer.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdBasePlayer.this.mAdPlayerlistener.onStop(isUserStop, position);
                    }
                });
            }
        }

        @Override
        public boolean onError(final int what, final int extra) {
            if (AdBasePlayer.this.isMainThread()) {
                AdBasePlayer.this.mAdPlayerlistener.onError(what, extra);
            } else {
                AdBasePlayer.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdBasePlayer.this.mAdPlayerlistener.onError(what, extra);
                    }
                });
            }
            // Always returns false, whether the listener ran at once or was only posted, so the
            // listener's own return value is never passed back to the player.
            return false;
        }

        @Override
        public void onCompleted() {
            if (AdBasePlayer.this.isMainThread()) {
                AdBasePlayer.this.mAdPlayerlistener.onCompleted();
            } else {
                AdBasePlayer.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdBasePlayer.this.mAdPlayerlistener.onCompleted();
                    }
                });
            }
        }

        @Override
        public void onPrepared() {
            if (AdBasePlayer.this.isMainThread()) {
                AdBasePlayer.this.mAdPlayerlistener.onPrepared();
            } else {
                AdBasePlayer.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdBasePlayer.this.mAdPlayerlistener.onPrepared();
                    }
                });
            }
        }

        @Override
        public void onStarted() {
            if (AdBasePlayer.this.isMainThread()) {
                AdBasePlayer.this.mAdPlayerlistener.onStarted();
            } else {
                AdBasePlayer.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdBasePlayer.this.mAdPlayerlistener.onStarted();
                    }
                });
            }
        }

        /**
         * Size changes are not forwarded to the listener. Instead the video view is resized
         * through VideoSizeMeasurer using the stored Parameter and the application context.
         */
        @Override
        public void onVideoSizeChanged(final int width, final int height) {
            if (AdBasePlayer.this.isMainThread()) {
                VideoSizeMeasurer.processVideoSizeChange("player/AdBasePlayer", width, height, AdBasePlayer.this.mParameter, AppRuntimeEnv.get().getApplicationContext(), AdBasePlayer.this.mVideoView.getRealVideoView());
            } else {
                AdBasePlayer.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoSizeMeasurer.processVideoSizeChange("player/AdBasePlayer", width, height, AdBasePlayer.this.mParameter, AppRuntimeEnv.get().getApplicationContext(), AdBasePlayer.this.mVideoView.getRealVideoView());
                    }
                });
            }
        }
    }

    /**
     * The order matters. The player and its bridge exist before any view does, and the
     * AdPlayerView must be in the container before initVideoView adds the video view to it.
     */
    public AdBasePlayer(Context context, Parameter parameter, ViewGroup container, ViewGroup.LayoutParams layoutParams) {
        this.context = context;
        this.container = container;
        this.mParameter = parameter;
        this.mPlayer = new CorePlayer(this.mParameter);
        // Turns on the player's invalid-position filter for ad playback.
        this.mPlayer.setFilterInvalidPosition(true);
        this.mPlayer.setListener(new ListenerBridge());
        this.mAdPlayerView = new AdPlayerView(context);
        this.container.addView(this.mAdPlayerView, layoutParams);
        initVideoView();
    }

    private boolean isMainThread() {
        // Compares threads rather than loopers, so a worker thread with its own looper still
        // counts as off the main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            return true;
        }
        return false;
    }

    private void initVideoView() {
        FrameLayout.LayoutParams layoutParams;
        // Opaque black backdrop behind the video, which setBackground can later replace.
        this.mAdPlayerView.setBackgroundColor(-16777216);
        this.mVideoView = new MovieVideoView(this.context, false);
        this.mVideoView.getVideoSizeable().setVideoRatio(1);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // 17 is Gravity.CENTER, which centres the full-size video view in the ad view.
        layoutParams.gravity = 17;
        ((IGalaSurfaceHolder) this.mVideoView.getRealVideoView()).addOnGalaSurfaceListener(this.surfaceListener);
        this.mAdPlayerView.addView(this.mVideoView, layoutParams);
    }

    /**
     * Marks the video view to ignore window changes while the ad view is out of the hierarchy,
     * then removes the ad view from its parent. The ad view must have a parent here. attachView
     * clears the flag again.
     */
    public void detachView() {
        if (this.mAdPlayerView != null) {
            if (this.mVideoView != null) {
                this.mVideoView.setIgnoreWindowChange(true);
            }
            ((ViewGroup) this.mAdPlayerView.getParent()).removeView(this.mAdPlayerView);
        }
    }

    /**
     * Adds the ad view without layout params, so the new container's defaults apply. A null
     * container or ad view makes this a no-op.
     */
    public void attachView(ViewGroup container) {
        if (container != null && this.mAdPlayerView != null) {
            container.addView(this.mAdPlayerView);
            if (this.mVideoView != null) {
                this.mVideoView.setIgnoreWindowChange(false);
            }
        }
    }

    public int getPosition2() {
        int pos = this.mPlayer.getCurrentPosition();
        LogUtils.d("player/AdBasePlayer", new Object[]{"getPosition() pos = ", Integer.valueOf(pos)});
        return pos;
    }

    public int getDuration2() {
        int duration = this.mPlayer.getDuration();
        LogUtils.d("player/AdBasePlayer", new Object[]{"getDuration() duration = ", Integer.valueOf(duration)});
        return duration;
    }

    public boolean isPlaying() {
        boolean playing = this.mPlayer.isPlaying();
        LogUtils.d("player/AdBasePlayer", "isPlaying: return " + playing);
        return playing;
    }

    public void pause3() {
        LogUtils.d("player/AdBasePlayer", "pause()");
        this.mPlayer.pause();
    }

    public void setPlayerListener(AdPlayerListener listener) {
        this.mAdPlayerlistener = listener;
    }

    public void setDataSource(String dataSource, int dataSourceType) {
        LogUtils.d("player/AdBasePlayer", new Object[]{"setDataSource url = ", dataSource});
        this.mPlayer.setDataSource(dataSource, dataSourceType);
    }

    public void setVisibility(int visibility) {
        if (this.mVideoView != null) {
            this.mVideoView.setVisibility(visibility);
        }
    }

    public void setBackground(Drawable bgDrawable) {
        this.mAdPlayerView.setBackgroundDrawable(bgDrawable);
    }

    /**
     * Hides the video view and resets the ignore flag before stopping the player, so a detached
     * player is also left ready to react to window changes.
     */
    public void stop() {
        if (this.mVideoView != null) {
            this.mVideoView.setIgnoreWindowChange(false);
            this.mVideoView.setVisibility(View.GONE);
        }
        this.mPlayer.stop();
    }

    public void start4() {
        LogUtils.d("player/AdBasePlayer", "start()");
        this.mPlayer.start();
    }

    /**
     * Seeks first and then starts, so playback begins at the given position rather than at the
     * start.
     */
    public void startAt(int position) {
        LogUtils.d("player/AdBasePlayer", "start()" + position);
        this.mPlayer.seekTo(position);
        this.mPlayer.start();
    }

    public void seekTo(int position) {
        LogUtils.d("player/AdBasePlayer", "seekTo()" + position);
        this.mPlayer.seekTo(position);
    }

    public void setMute(boolean isMute) {
        LogUtils.d("player/AdBasePlayer", new Object[]{"setMute isMute = ", Boolean.valueOf(isMute)});
        this.mPlayer.setMute(isMute);
    }

    /**
     * The ad type string is passed to the player as its ad extension; AdPlayer sets "giant_ad" or
     * "startup_ad".
     */
    public void setAdType(String type) {
        this.mPlayer.setAdExt(type);
    }
}
