/*
 * Carries a player notice as a video, an int what code and an untyped extra, in the same shape as
 * OnAdInfoEvent, and also exposes public int constants.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public final class OnPlayerInfoEvent
{
    /**
     * Codes offered for comparison with getWhat(); this class never reads them itself, and the
     * constructor accepts any int, not just these.
     */
    public static final int MEDIA_INFO_DEBUG_INFO = 2710;    
    
    public static final int MEDIA_INFO_LAB_PLAYER_RETRY = 2711;

    public static final int MEDIA_INFO_AD_CACHE_INFO = 2712;
    
    public static final int MEDIA_INFO_PLAYCHECK_SUCCESS = 4005;
    
    private final IVideo video;
    
    private final int what;
    
    private final Object extra;
    
    public OnPlayerInfoEvent(IVideo video, int what, Object extra)
    {
        super();
        this.video = video;
        this.what = what;
        this.extra = extra;
    }
    
    public Object getExtra()
    {
        return extra;
    }
    
    public IVideo getVideo()
    {
        return video;
    }
    
    public int getWhat()
    {
        return what;
    }
    
    /**
     * For what 4005 and a null extra the text is "OnPlayerInfoEvent[4005, null]"; the video is
     * left out.
     */
    @Override
    public String toString()
    {
        return "OnPlayerInfoEvent[" + what + ", " + extra + "]";
    }
    
}
