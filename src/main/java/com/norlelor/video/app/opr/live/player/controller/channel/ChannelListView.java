/*
 * Contract the channel presenter calls to drive a channel list screen: loading indicator, activity
 * check, load results or failure, and the highlighted playing row.
 */
package com.norlelor.video.app.opr.live.player.controller.channel;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import java.util.List;

public interface ChannelListView {
    void showLoadingView();

    void hideLoadingView();

    boolean isActive();

    void onLoadChannelsSuccess(List<LiveChannelModel> list);

    void onLoadChannelsFailure(Throwable th);

    void setPlayingIndex(int i);
}
