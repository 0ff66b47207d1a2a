/*
 * Serializable holder for a whitelist of channel id strings; the field is null until
 * setWhiteChannelIds stores a list, and the getter hands back that same list.
 */
package com.norlelor.video.app.player.data;

import java.io.Serializable;
import java.util.List;

public class ChannelWhiteData implements Serializable {
    /**
     * 频道白名单channelIds列表
     */
    private List<String> whiteChannelIds;

    public List<String> getWhiteChannelIds() {
        return whiteChannelIds;
    }

    public void setWhiteChannelIds(List<String> whiteChannelIds) {
        this.whiteChannelIds = whiteChannelIds;
    }
}
