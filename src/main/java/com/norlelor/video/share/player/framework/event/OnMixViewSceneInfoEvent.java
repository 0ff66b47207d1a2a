/*
 * Pairs a video with an IMixViewSceneInfo, both final, set once by the constructor and returned as
 * passed.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.IMixViewSceneInfo;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class OnMixViewSceneInfoEvent
{
    private final IVideo video;
    
    private final IMixViewSceneInfo mixViewSceneInfo;
    
    public OnMixViewSceneInfoEvent(IVideo video, IMixViewSceneInfo mixViewSceneInfo)
    {
        super();
        this.video = video;
        this.mixViewSceneInfo = mixViewSceneInfo;
    }
    
    public IMixViewSceneInfo getMixViewSceneInfo()
    {
        return mixViewSceneInfo;
    }
    
    public IVideo getVideo()
    {
        return video;
    }
    
    /**
     * Prints both fields under the labels mVideo and mMixViewSceneInfo; with both null the text is
     * "OnMixViewSceneInfoEvent{mVideo=null, mMixViewSceneInfo=null}".
     */
    @Override
    public String toString()
    {
        return "OnMixViewSceneInfoEvent{mVideo=" + video + ", mMixViewSceneInfo="
                + mixViewSceneInfo + "}";
    }
}
