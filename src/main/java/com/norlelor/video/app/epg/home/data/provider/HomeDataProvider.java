package com.norlelor.video.app.epg.home.data.provider;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ChannelModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The carousel (live) channel list of the last CarouselRequestTask.
 */
public class HomeDataProvider {
    private static final HomeDataProvider INSTANCE = new HomeDataProvider();

    private volatile List<ChannelModel> carouselChannelList = Collections.emptyList();

    public static HomeDataProvider getInstance() {
        return INSTANCE;
    }

    public List<ChannelModel> getCarouselChannelList() {
        return carouselChannelList;
    }

    public void saveCarouselChannelList(List<ChannelModel> channels) {
        carouselChannelList = channels == null ? Collections.<ChannelModel>emptyList() : new ArrayList<ChannelModel>(channels);
    }

    public void notifyCarouselChannelUpdated() {
        LogUtils.i("HomeDataProvider", "carousel channels updated: ", carouselChannelList.size());
    }
}
