/*
 * Returns a hard-coded channel list of five entries, with numbers "01" through "05" as zero-padded
 * strings. Only id, number and name are set, so every other channel field keeps its default.
 */
package com.norlelor.video.app.opr.log.data;

import com.norlelor.video.app.opr.live.data.source.local.ChannelListSource;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import java.util.ArrayList;
import java.util.List;

public class LocalChannelSource implements ChannelListSource {
    @Override
    public List<LiveChannelModel> getChannelList() {
        // A new list and new models are built on each call, so a caller that changes the result
        // does not affect later calls.
        List<LiveChannelModel> list = new ArrayList();
        LiveChannelModel channel = new LiveChannelModel();
        channel.setId("3342");
        channel.setNumber("01");
        channel.setName("CCTV-1");
        list.add(channel);
        channel = new LiveChannelModel();
        channel.setId("3351");
        channel.setNumber("02");
        channel.setName("CCTV-2");
        list.add(channel);
        channel = new LiveChannelModel();
        channel.setId("3353");
        channel.setNumber("03");
        channel.setName("CCTV-3");
        list.add(channel);
        channel = new LiveChannelModel();
        channel.setId("3355");
        channel.setNumber("04");
        channel.setName("CCTV-4");
        list.add(channel);
        channel = new LiveChannelModel();
        channel.setId("3359");
        channel.setNumber("05");
        channel.setName("CCTV-5");
        list.add(channel);
        return list;
    }
}
