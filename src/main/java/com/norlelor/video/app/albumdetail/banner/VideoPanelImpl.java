package com.norlelor.video.app.albumdetail.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.albumdetail.DetailHost;
import com.norlelor.video.app.albumdetail.focus.DetailFocusMemoryManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * The small player window of the detail page (PanelManager's videoPanel) in the page's player
 * container: the window takes the focus (a click plays full screen), shows the video's cover
 * while no player plays in it, and keeps the video and the position it reached.
 */
public class VideoPanelImpl implements VideoPanel {
    private static final String TAG = "Detail/VideoPanelImpl";
    /** Play states kept by setPlayState and the play/pause/stop calls. */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    private final Activity activity;
    private final ViewGroup playerContainer;
    private final View contentView;
    private final DetailFocusMemoryManager focusMemory;
    private View coverView;
    private IVideo video;
    private long position;
    private int playState = STATE_IDLE;
    private ScreenMode screenMode = ScreenMode.WINDOWED;

    public VideoPanelImpl(DetailHost host, ViewGroup playerContainer, View contentView, DetailFocusMemoryManager focusMemory) {
        this.activity = host.getActivity();
        this.playerContainer = playerContainer;
        this.contentView = contentView;
        this.focusMemory = focusMemory;
        if (playerContainer != null) {
            playerContainer.setFocusable(true);
        }
    }

    @Override
    public View getWindowView() {
        return playerContainer;
    }

    @Override
    public View getFocusView() {
        return playerContainer;
    }

    @Override
    public View getView() {
        return playerContainer;
    }

    /**
     * The cover stands over the window while no player plays in it.
     */
    @Override
    public void showCover() {
        if (playerContainer == null) {
            return;
        }
        if (coverView == null) {
            coverView = new View(activity);
            coverView.setBackgroundColor(Color.DKGRAY);
            playerContainer.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * No player plays in the window any more.
     */
    @Override
    public void clearPlayer() {
        playState = STATE_IDLE;
    }

    /**
     * The window is shown in the windowed modes only.
     */
    @Override
    public void updateWindowState() {
        if (playerContainer != null) {
            playerContainer.setVisibility(screenMode == ScreenMode.FULLSCREEN ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void updateVideoInfo(IVideo video) {
        this.video = video;
    }

    @Override
    public void resetInfo() {
        position = 0;
    }

    @Override
    public void clearInfo() {
        video = null;
    }

    @Override
    public void dismiss() {
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void play() {
        playState = STATE_PLAYING;
        dismiss();
    }

    @Override
    public void pause() {
        playState = STATE_PAUSED;
    }

    @Override
    public void setPlayState(int state) {
        playState = state;
    }

    @Override
    public void stop() {
        playState = STATE_IDLE;
        showCover();
    }

    @Override
    public void resume() {
        play();
    }

    @Override
    public void release() {
        stop();
        video = null;
    }

    @Override
    public void setVideo(IVideo video) {
        this.video = video;
    }

    @Override
    public void onVideoStarted(IVideo video) {
        this.video = video;
        play();
    }

    @Override
    public void onScreenModeChanged(ScreenMode screenMode) {
        if (screenMode != null) {
            this.screenMode = screenMode;
        }
        updateWindowState();
    }

    @Override
    public void onProgressChanged(IVideo video, long position) {
        this.video = video;
        this.position = position;
    }

    /**
     * Kept when the window goes full screen, so the full-screen player goes on from there.
     */
    @Override
    public void recordPlayPosition(IVideo video, long position) {
        LogUtils.i(TAG, "recordPlayPosition ", position);
        onProgressChanged(video, position);
    }
}
