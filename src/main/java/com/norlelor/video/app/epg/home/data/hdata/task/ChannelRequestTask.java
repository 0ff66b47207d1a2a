package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.app.epg.home.data.provider.ChannelProviderProxy;

/**
 * Loads the channel list (ChannelDataProvider); then runs the callback, if one is given.
 */
public class ChannelRequestTask extends BaseTask {
    private final Runnable callback;

    public ChannelRequestTask(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void doWork() {
        new ChannelProviderProxy().initChannelList();
        if (callback != null) {
            callback.run();
        }
    }
}
