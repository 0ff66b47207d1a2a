/*
 * Holds a video and implements IdleEvent; unlike the other events here, its field is not final and
 * setVideo can replace it after construction, so anyone holding the event sees that change.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IdleEvent;

public final class OnOverlayLazyInitViewEvent implements IdleEvent
{
    private IVideo video;
    
    public OnOverlayLazyInitViewEvent(IVideo video)
    {
        this.video = video;
    }
    
    public IVideo getVideo() {
        return video;
    }
    
    public void setVideo(IVideo video) {
        this.video = video;
    }
}
