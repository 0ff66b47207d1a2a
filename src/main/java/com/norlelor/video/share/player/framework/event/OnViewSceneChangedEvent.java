/*
 * Reports the view scene the player switched to, with its video and an int mix type. It carries
 * only the target scene, while the changing event carries both ends.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.IViewScene;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * 视窗场景切换完成的事件<br/>
 * View scene changed event. <br/>
 */
public class OnViewSceneChangedEvent {
    private final IVideo video;
    private final IViewScene to;
    /**
     * 混合的类型
     */
    private final int type;

    /**
     * The type is stored as an unchecked int, and no check is made that the target scene is
     * non-null.
     */
    public OnViewSceneChangedEvent(IVideo video, IViewScene to, int type) {
        this.video = video;
        this.to = to;
        this.type = type;
    }

    /**
     * 切换目的的视窗场景
     *
     * @return 当前播放的视窗场景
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
        // Only the class name is logged, so the scene and type do not appear in logs.
        return "OnViewSceneChangedEvent";
    }
}
