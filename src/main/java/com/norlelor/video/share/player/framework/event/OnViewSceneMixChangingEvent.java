/*
 * Reports a mix state change in progress as two booleans for before and after, together with the
 * mix type and the video, all fixed at construction.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * 视窗场景混合状态正在切换事件<br/>
 * View scene mix state changing event. <br/>
 */
public class OnViewSceneMixChangingEvent {
    private final IVideo video;
    private final boolean from;
    private final boolean to;
    private final int type;

    /**
     * The from and to flags are adjacent booleans, so passing them in the wrong order still
     * compiles; equal values are accepted too.
     */
    public OnViewSceneMixChangingEvent(IVideo video, boolean from, boolean to, int type) {
        this.video = video;
        this.from = from;
        this.to = to;
        this.type = type;
    }

    /**
     * @return 切换之前是否处于场景混合状态
     */
    public boolean isFrom() {
        return from;
    }

    /**
     * @return 切换之后是否处于场景混合状态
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
        return "OnViewSceneMixChangingEvent";
    }
}
