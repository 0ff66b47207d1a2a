package com.norlelor.video.app.opr.live.data.source.remote.tvserver.model.recommend;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import java.util.List;

/**
 * The TV server's answer to the live recommend card request: a status (C00000 when it passes)
 * and the recommended channels.
 */
public class RecommendChannelsAPIModel {
    public Status status;
    public List<LiveChannelModel> data;

    public List<LiveChannelModel> getChannelList() {
        return data;
    }

    public static class Status {
        public String code;
        public String msg;
        public String failDesc;
    }
}
