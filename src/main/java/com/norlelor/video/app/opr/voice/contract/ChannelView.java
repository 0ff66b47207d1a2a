/*
 * View contract whose one method receives a ChannelInfoModel together with a text string.
 */
package com.norlelor.video.app.opr.voice.contract;

import com.norlelor.video.lib.share.voice.data.model.ChannelInfoModel;

public interface ChannelView {
    void setData(ChannelInfoModel channelInfoModel, String text);
}
