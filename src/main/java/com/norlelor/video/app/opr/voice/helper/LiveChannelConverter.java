/*
 * Copies live channel records from the voice data model into the shared LiveChannelModel, either
 * one record or a whole list. convertChannels walks the input in order and hands each element to
 * convertChannel, so the output has the same order and size as the input.
 */
package com.norlelor.video.app.opr.voice.helper;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.voice.data.model.LiveChannelInfoModel;

import java.util.ArrayList;
import java.util.List;

public class LiveChannelConverter {
    private static String TAG = "/Voice/VoiceHelper";

    /**
     * This is a field-for-field copy with no transformation, and the replay flag maps to
     * setCanPlayBack. The model must be non-null because its getters are called directly.
     */
    public static LiveChannelModel convertChannel(LiveChannelInfoModel model) {

        LiveChannelModel m = new LiveChannelModel();
        m.setId(model.getChannelId());
        m.setName(model.getChannelName());
        m.setNumber(model.getChannelNumber());
        m.setChannelType(model.getChannelType());
        m.setChargeType(model.getChargeType());
        m.setCanPlayBack(model.getIsCanReplay());
        m.setHasDelay(model.getHasDelay());

        return m;
    }

    public static List<LiveChannelModel> convertChannels(List<LiveChannelInfoModel> channelInfoModels) {

        List<LiveChannelModel> channelModels = new ArrayList<LiveChannelModel>();
        // A null or empty input gives back an empty list rather than null, so callers can iterate
        // the result without checking it.
        if (channelInfoModels != null && channelInfoModels.size() > 0) {
            for (int i = 0; i < channelInfoModels.size(); i++) {
                channelModels.add(convertChannel(channelInfoModels.get(i)));
            }
        }
        LogUtils.d(TAG, "getLiveChannels size = ", channelModels.size());
        return channelModels;
    }
}
