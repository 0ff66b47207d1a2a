/*
 * Classifies a live window against the server clock as before startTime, between start and
 * endTime, or after it.
 */
package com.norlelor.video.lib.share.uikit2.view.widget.livecorner;

import com.norlelor.tvapi.type.LivePlayingType;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;

public class LivePlayingTypeResolver
{
    public static LivePlayingType getPlayingType(long startTime, long endTime)
    {
        long now = DeviceUtils.getServerTimeMillis();

        // Bounds are half-open: with start 100 and end 200, now 100 gives PLAYING and now 200
        // gives END.
        if (now < startTime)
        {
            return LivePlayingType.BEFORE;
        }
        else if (now < endTime)
        {
            return LivePlayingType.PLAYING;
        }
        else
        {
            return LivePlayingType.END;
        }
    }
}
