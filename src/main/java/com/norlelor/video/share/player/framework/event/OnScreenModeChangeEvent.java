package com.norlelor.video.share.player.framework.event;

import android.view.ViewGroup;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.share.player.framework.EventType;
import com.norlelor.video.share.player.framework.UnCacheEvent;

/**
 * 屏幕模式改变的事件<br/>
 * Screen mode change event. <br/>
 */
public final class OnScreenModeChangeEvent extends EventType implements UnCacheEvent {
    /**
     * Implements UnCacheEvent and is built with super(true, false), unlike the star events which
     * pass (true, true).
     */
    private final ScreenMode mode;
    /**
     * The layout params are kept by reference, so later changes to that object show through this
     * event.
     */
    private final ViewGroup.LayoutParams layoutParams;
    private final float zoomRatio;

    /**
     * 构造器，Constructor
     *
     * @param mode 当前的屏幕模式，Current screen mode.
     * @param layoutParams 当前的视频的布局参数，Current video frame layout params.
     * @param zoomRatio 当前的视频的缩放率，Current video zoom.
     */
    public OnScreenModeChangeEvent(ScreenMode mode, ViewGroup.LayoutParams layoutParams, float zoomRatio) {
        // The meaning of both flags is defined in EventType; this event passes true then false.
        super(true, false);
        this.mode = mode;
        this.layoutParams = layoutParams;
        this.zoomRatio = zoomRatio;
        // Sent without delay, like OnPlayerNeedInfoEvent.
        setNoDelay(true);
    }

    /**
     * @return 当前的视频的布局参数，Current video frame layout params.
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * @return 当前的屏幕模式，Current screen mode.
     */
    public ScreenMode getMode() {
        return mode;
    }

    /**
     * @return 当前的视频的缩放率，Current video zoom.
     */
    public float getZoomRatio() {
        return zoomRatio;
    }

    @Override
    public String toString() {
        // The returned string has no closing brace.
        return "OnScreenModeChangeEvent{" +
                "mode=" + mode +
                ", zoomRatio=" + zoomRatio +
                ", layoutParams=" + layoutParams;
    }
}
