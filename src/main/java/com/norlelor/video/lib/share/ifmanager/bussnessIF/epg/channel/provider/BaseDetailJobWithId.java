package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.channel.provider;

import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * The channel list provider the epg module serves (its ChannelProviderProxy): channels by id and
 * the detail page ids.
 */
public abstract class BaseDetailJobWithId implements IInterfaceWrapper {
    public abstract Channel getChannelById(int id);

    public abstract String getDetailPageId();

    public abstract String getSingleDetailPageId();

    public abstract void initChannelList();

    @Override
    public Object getInterface() {
        return this;
    }
}
