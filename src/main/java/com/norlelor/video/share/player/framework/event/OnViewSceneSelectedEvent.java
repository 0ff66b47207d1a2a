/*
 * Reports which view scene was selected for a video and whether that selection is a mixed scene.
 * Unlike the change events, it has no mix type, only the mix flag.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.IViewScene;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * 视窗场景选择事件<br/>
 * View scene selection event. <br/>
 */
public class OnViewSceneSelectedEvent {
    private final IVideo video;
    private final IViewScene viewScene;
    private final boolean mix;

    public OnViewSceneSelectedEvent(IVideo video, IViewScene viewScene, boolean mix) {
        this.video = video;
        this.viewScene = viewScene;
        this.mix = mix;
    }

    public IVideo getVideo() {
        return video;
    }

    /**
     * @return 选择的视窗场景
     */
    public IViewScene getViewScene() {
        return viewScene;
    }

    /**
     * @return 视窗场景是否为混合场景
     */
    public boolean isMix() {
        return mix;
    }

    @Override
    public String toString() {
        // Logging shows only the class name, not the chosen scene or mix flag.
        return "OnViewSceneSelectedEvent";
    }
}
