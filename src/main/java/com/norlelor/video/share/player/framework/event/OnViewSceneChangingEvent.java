/*
 * Reports a view scene switch in progress: the scene being left, the scene being entered, the
 * video and the mix type, all fixed at construction. getFrom returns the scene in use before the
 * switch, and getTo the one being switched to.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.IViewScene;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * 视窗场景正在切换事件<br/>
 * View scene changing event. <br/>
 */
public class OnViewSceneChangingEvent {
    private final IVideo video;
    private final IViewScene from;
    private final IViewScene to;
    /**
     * 混合的类型
     */
    private final int type;

    /**
     * Arguments come as video, from, to, type; swapping from and to still compiles because both
     * are IViewScene.
     */
    public OnViewSceneChangingEvent(IVideo video, IViewScene from, IViewScene to, int type) {
        this.video = video;
        this.from = from;
        this.to = to;
        this.type = type;
    }

    /**
     * 当前播放的视窗场景
     *
     * @return 切换之前的视窗场景
     */
    public IViewScene getFrom() {
        return from;
    }

    /**
     * 切换目的的视窗场景
     *
     * @return 将要切换到的视窗场景
     */
    public IViewScene getTo() {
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
        return "OnViewSceneChangingEvent";
    }
}
