/*
 * Holds where and how a live player is shown inside a container. The context and container are
 * fixed at construction, and the other settings are mutable. The getters for layout params, screen
 * mode and zoom ratio create and store a default on first read if the value is null. copy builds a
 * new state on the same context and container.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import android.content.Context;
import android.widget.FrameLayout;

import com.norlelor.video.lib.share.sdk.player.WindowZoomRatio;

public class LivePlayState {
    private final Context context;
    private final FrameLayout container;
    private FrameLayout.LayoutParams layoutParams;
    private OprLiveScreenMode screenMode;
    private WindowZoomRatio zoomRatio;
    private LivePlayMode playMode;
    private boolean flag;
    private int index;

    public LivePlayState(Context context, FrameLayout container) {
        // The play mode starts as WINDOW_MODE here, while the screen mode only gets its FULLSCREEN
        // default lazily in getScreenMode.
        playMode = LivePlayMode.WINDOW_MODE;
        this.context = context;
        this.container = container;
    }

    /**
     * flag and index are not carried over, so the copy has false and 0. screenMode and zoomRatio
     * are read from their fields, so null stays null. The same zoomRatio object is shared by both
     * states, while layout params get a separate copy.
     */
    public LivePlayState copy() {
        final LivePlayState livePlayState = new LivePlayState(this.context, this.container);
        // This reads the field, not getLayoutParams, so params that were never set stay null in
        // the copy and resolve to the default through its getter.
        livePlayState.setLayoutParams(this.layoutParams == null ? null : copyLayoutParams(this.layoutParams));
        livePlayState.setScreenMode(this.screenMode);
        livePlayState.setZoomRatio(this.zoomRatio);
        livePlayState.setPlayMode(this.playMode);
        return livePlayState;
    }

    /**
     * Copies width, height, the four margins and gravity. Any other LayoutParams fields keep the
     * values the two-argument constructor gives them.
     */
    private static FrameLayout.LayoutParams copyLayoutParams(final FrameLayout.LayoutParams layoutParams) {
        final FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
        layoutParams2.leftMargin = layoutParams.leftMargin;
        layoutParams2.topMargin = layoutParams.topMargin;
        layoutParams2.rightMargin = layoutParams.rightMargin;
        layoutParams2.bottomMargin = layoutParams.bottomMargin;
        layoutParams2.gravity = layoutParams.gravity;
        return layoutParams2;
    }

    public FrameLayout getContainer() {
        return this.container;
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isFlagSet() {
        return this.flag;
    }

    /**
     * The default fills the container in both directions and is stored. Later edits to the
     * returned object therefore change this state's params.
     */
    public FrameLayout.LayoutParams getLayoutParams() {
        if (this.layoutParams == null) {
            this.layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        return this.layoutParams;
    }

    public LivePlayMode getPlayMode() {
        return this.playMode;
    }

    public int getIndex() {
        return this.index;
    }

    public OprLiveScreenMode getScreenMode() {
        if (this.screenMode == null) {
            this.screenMode = OprLiveScreenMode.FULLSCREEN;
        }
        return this.screenMode;
    }

    /**
     * The default ratio is built once and kept; after setZoomRatio(null), the next read builds a
     * fresh default.
     */
    public WindowZoomRatio getZoomRatio() {
        if (this.zoomRatio == null) {
            this.zoomRatio = new WindowZoomRatio(true, 0.54f);
        }
        return this.zoomRatio;
    }

    public void setFlag(final boolean flag) {
        this.flag = flag;
    }

    public void setLayoutParams(final FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setPlayMode(final LivePlayMode playMode) {
        this.playMode = playMode;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public void setScreenMode(final OprLiveScreenMode screenMode) {
        this.screenMode = screenMode;
    }

    public void setZoomRatio(final WindowZoomRatio zoomRatio) {
        this.zoomRatio = zoomRatio;
    }
}
