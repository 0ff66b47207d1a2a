/*
 * A LiveSurfaceView variant that the player takes as a video overlay instead of as a plain holder
 * display. Most overlay and sizing methods are empty or return constants. Layout, holder callbacks
 * and size matching all come from LiveSurfaceView.
 */
package com.norlelor.video.app.opr.live.player.surfaceview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.IVideoSizeable;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.opr.live.wrapper.MediaPlayerWrapper;

public class VodSurfaceView extends LiveSurfaceView implements IVideoSizeable, IVideoOverlay {
    /**
     * Only the single-argument constructor exists, so this view is not built from XML attributes.
     */
    public VodSurfaceView(Context context) {
        super(context);
    }

    @Override
    public int getFixedSizeType() {
        return 0;
    }

    @Override
    public FrameLayout getVideoFrameLayout() {
        return null;
    }

    @Override
    public View getVideoSurfaceView() {
        return this;
    }

    /**
     * The view is registered as an overlay instead of through setDisplay(getHolder()), so the
     * binding route differs from the base class.
     */
    @Override
    public void attachToPlayerOnInit(MediaPlayerWrapper playerWrapper) {
        playerWrapper.setDisplayOverlay(this);
    }

    /**
     * Sizing requests that arrive through the overlay interface have no effect here. The holder
     * size changes only through the inherited onPlayerPrepared and onVideoSizeChanged.
     */
    @Override
    public void setFixedSize(int width, int height) {

    }

    @Override
    public void setFixedSizeType(int type) {

    }

    @Override
    public void setIgnoreWindowChange(boolean igore) {

    }

    @Override
    public boolean getIgnoreWindowChange() {
        return false;
    }

    @Override
    public void setVideoSize(int width, int height) {

    }

    @Override
    public int getVideoRatio() {
        return 0;
    }

    @Override
    public void setVideoRatio(int ratio) {

    }

    @Override
    public void setFormat(int format) {

    }

    @Override
    public void changeParent(ViewGroup newParent, ScreenMode screenMode) {

    }
}
