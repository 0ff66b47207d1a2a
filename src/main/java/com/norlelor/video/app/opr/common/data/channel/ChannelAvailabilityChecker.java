package com.norlelor.video.app.opr.common.data.channel;

import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

/**
 * Whether a channel can be switched to: it is one of the live channels the repository holds (the repository
 * looks channels up by their number).
 */
public class ChannelAvailabilityChecker {
    private static final ChannelAvailabilityChecker INSTANCE = new ChannelAvailabilityChecker();

    public static ChannelAvailabilityChecker getInstance() {
        return INSTANCE;
    }

    public boolean isChannelAvailable(LiveChannelModel channel) {
        return channel != null && LiveComponentProvider.createLiveRepository().getChannelById(channel.getNumber()) != null;
    }
}
