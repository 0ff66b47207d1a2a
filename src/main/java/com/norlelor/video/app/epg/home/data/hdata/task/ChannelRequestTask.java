package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.app.epg.home.data.provider.ChannelProviderProxy;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.channel.OnChannelRequestListener;

/**
 * Loads the channel list (ChannelDataProvider); then runs the callback, if one is given.
 */
public class ChannelRequestTask extends BaseTask {
    private final Runnable callback;

    public ChannelRequestTask(Runnable callback) {
        this.callback = callback;
    }

    /** The module's request (IChannelProviderApi): its listener declares no callback to run. */
    public ChannelRequestTask(OnChannelRequestListener listener) {
        this((Runnable) null);
    }

    @Override
    public void doWork() {
        new ChannelProviderProxy().initChannelList();
        if (callback != null) {
            callback.run();
        }
    }
}
