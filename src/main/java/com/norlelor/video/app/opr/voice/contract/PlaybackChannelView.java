/*
 * View contract whose one method receives a list of PlaybackChannelInfoModel and a text string.
 */
package com.norlelor.video.app.opr.voice.contract;

import com.norlelor.video.lib.share.voice.data.model.PlaybackChannelInfoModel;

import java.util.List;

public interface PlaybackChannelView {
    void setData(List<PlaybackChannelInfoModel> channelList, String text);
}
