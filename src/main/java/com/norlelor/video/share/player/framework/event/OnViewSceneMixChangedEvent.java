/*
 * Reports the mix state reached after a change: a flag for whether scenes are now mixed, the mix
 * type and the video.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * 视窗场景混合状态改变的事件<br/>
 * View scene mix state changed event. <br/>
 */
public class OnViewSceneMixChangedEvent {
    private final IVideo video;
    /**
     * True means mixed after the change; unlike the changing event, there is no earlier value
     * here.
     */
    private final boolean to;
    private final int type;

    public OnViewSceneMixChangedEvent(IVideo video, boolean to, int type) {
        this.video = video;
        this.to = to;
        this.type = type;
    }

    /**
     * 当前是否在场景混合状态
     *
     * @return 是否处于场景混合的标志
     */
    public boolean isTo() {
        return to;
    }

    /**
     * @return 混合类型
     */
    public int getType() {
        return type;
    }

    public IVideo getVideo() {
        return video;
    }

    @Override
    public String toString() {
        // Only the class name is logged.
        return "OnViewSceneMixChangedEvent";
    }
}
