/*
 * Receives recommended channel lists; a list is delivered only while isActive returns true.
 */
package com.norlelor.video.app.epg.opr.item.presenter;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import java.util.List;

public interface RecommendView {
    boolean isActive();

    void onGetRecommendChannelsSuccess(List<LiveChannelModel> list);
}
