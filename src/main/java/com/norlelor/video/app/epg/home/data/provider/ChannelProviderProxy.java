/*
 * Adapts the channel detail job interface by forwarding each of its four overridden calls to the
 * ChannelDataProvider singleton, so callers holding a BaseDetailJobWithId read the same shared
 * channel data; the proxy keeps no state of its own.
 */
package com.norlelor.video.app.epg.home.data.provider;

import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.channel.provider.BaseDetailJobWithId;

public class ChannelProviderProxy extends BaseDetailJobWithId
{
    @Override
    public Channel getChannelById(int id)
    {
        return ChannelDataProvider.getInstance().getChannelById(id);
    }

    @Override
    public String getDetailPageId()
    {
        return ChannelDataProvider.getInstance().getDetailPageId();
    }

    @Override
    public String getSingleDetailPageId()
    {
        return ChannelDataProvider.getInstance().getSingleDetailPageId();
    }

    @Override
    public void initChannelList()
    {
        ChannelDataProvider.getInstance().initChannelList();
    }
}
