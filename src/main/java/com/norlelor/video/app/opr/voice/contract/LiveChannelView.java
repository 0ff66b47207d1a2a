/*
 * View contract that takes a list of LiveChannelInfoModel with a text string, plus calls for a
 * lost channel and for changes in live visibility.
 */
package com.norlelor.video.app.opr.voice.contract;

import com.norlelor.video.lib.share.voice.data.model.LiveChannelInfoModel;

import java.util.List;

public interface LiveChannelView {
    void onChannelLost();

    void onLiveVisible(boolean visible);

    void setData(List<LiveChannelInfoModel> channelList, String text);
}
