/*
 * Declares one asynchronous lookup of recommended channels for a linkShowId, taking a card count
 * limit.
 */
package com.norlelor.video.app.opr.livecore.data.source.remote.tvserver.recommend;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import io.reactivex.Observable;

import java.util.List;

public interface RecommendChannelSource {
    Observable<List<LiveChannelModel>> getRecommendChannels(String linkShowId, int cardCountLimit);
}
