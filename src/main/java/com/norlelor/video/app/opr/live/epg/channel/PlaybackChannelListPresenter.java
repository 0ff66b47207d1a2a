package com.norlelor.video.app.opr.live.epg.channel;

import com.norlelor.video.app.opr.live.player.controller.channel.LiveChannelsPresenter;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;

/**
 * The channel list of the playback guide: the live channel list's presenter, whose current
 * category the guide's programme list reads.
 */
public class PlaybackChannelListPresenter extends LiveChannelsPresenter {
    public PlaybackChannelListPresenter(LiveDataSource dataSource) {
        super(dataSource);
    }
}
