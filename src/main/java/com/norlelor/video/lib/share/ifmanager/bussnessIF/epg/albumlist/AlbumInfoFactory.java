package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist;

import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.channel.provider.BaseDetailJobWithId;

/**
 * What an album list page is, from its page type (the name of the fragment it shows) and its
 * channel (channel 1000002 is the VIP channel, 1000005 the live carousel channel).
 */
public class AlbumInfoFactory {
    public static final int NEW_VIP_CHANNEL_ID = 1000002;
    public static final int LIVE_CHANNEL_ID = 1000005;

    public static boolean isSearchResultPage(String pageType) {
        return "ChannelSearchResultCardFragment".equals(pageType);
    }

    public static boolean isIntentDetailPage(String pageType) {
        return "IntentDetailCardFragment".equals(pageType);
    }

    /**
     * The star page's page type is not known in this program: no page counts as one.
     */
    public static boolean isStarPage(String pageType) {
        return false;
    }

    public static boolean isNewVipChannel(int channelId) {
        return channelId == NEW_VIP_CHANNEL_ID;
    }

    public static boolean isLiveChannel(int channelId, String pageType) {
        return channelId == LIVE_CHANNEL_ID;
    }

    public static Channel getChannelByChannelId(int channelId) {
        BaseDetailJobWithId provider = CreateInterfaceTools.createChannelProviderProxy();
        return provider != null ? provider.getChannelById(channelId) : null;
    }

    public static String getChannelNameByChannelId(int channelId) {
        Channel channel = getChannelByChannelId(channelId);
        return channel != null && channel.name != null ? channel.name : "";
    }
}
