package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;

/**
 * 播放器状态改变的事件<br/>
 * Player state changed event. <br/>
 */
public final class OnPlayerStateEvent {
    /**
     * adType is -1 and adData false whenever a constructor without ad arguments is used.
     */
    private final int adType;
    private final boolean adData;
    private final ISdkError error;
    private final OnPlayState state;
    private final IVideo video;

    /**
     * 构造器，Constructor.
     *
     * @param state 当前的状态，Current state.
     * @param video 相关的影片，Related video.
     * @param error 相关的错误信息，the reason.
     */
    public OnPlayerStateEvent(OnPlayState state, IVideo video, ISdkError error) {
        this.state = state;
        this.video = video;
        // -1 marks "no ad type given" and is what getAdType returns for the state-only
        // constructors.
        adType = -1;
        adData = false;
        this.error = error;
    }

    /**
     * 构造器，Constructor.
     *
     * @param state 当前的状态，Current state.
     * @param video 相关的影片，Related video.
     */
    public OnPlayerStateEvent(OnPlayState state, IVideo video) {
        // With no error argument the error is always null, so getError callers must handle null.
        this.state = state;
        this.video = video;
        adType = -1;
        adData = false;
        error = null;
    }

    /**
     * 构造器，Constructor.
     *
     * @param state 当前的状态，Current state.
     * @param video 相关的影片，Related video.
     * @param adType 获取到的广告类型
     * @param adData 是否获取到广告数据
     */
    public OnPlayerStateEvent(OnPlayState state, IVideo video, int adType, boolean adData) {
        // error is always null on this ad path, so one event never carries both ad data and an
        // error.
        this.state = state;
        this.video = video;
        this.adType = adType;
        this.adData = adData;
        error = null;
    }

    /**
     * @return 广告类型，未设置时为-1. <br/>
     *         Ad type, -1 if not set.
     */
    public int getAdType() {
        return adType;
    }

    /**
     * @return 相关的错误信息，the reason.
     */
    public ISdkError getError() {
        return error;
    }

    /**
     * @return 当前的状态，Current state.
     */
    public OnPlayState getState() {
        return state;
    }

    /**
     * @return 相关的影片，Related video.
     */
    public IVideo getVideo() {
        return video;
    }

    /**
     * @return 是否获取到了广告数据. <br/>
     *         is get ad data.
     */
    public boolean hasAdData() {
        return adData;
    }

    @Override
    public String toString() {
        // The error is not included in this text, and the string has no closing brace.
        return "OnPlayerStateEvent{" +
                "state=" + state +
                ", hasAdData=" + adData +
                ", adType=" + adType +
                ", video=" + video;
    }
}
