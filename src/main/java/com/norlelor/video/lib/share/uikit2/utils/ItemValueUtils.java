package com.norlelor.video.lib.share.uikit2.utils;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

public class ItemValueUtils {
    /**
     * A channel id read from an item's values: 0 when it is missing or not a number.
     */
    public static int parseChannelId(String chnId) {
        int channelId = StringUtils.parseInt(chnId);
        return channelId == -1 ? 0 : channelId;
    }
}
