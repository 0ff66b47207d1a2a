package com.norlelor.video.app.opr.live.data.remote.source;

import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.UpdateAINewsModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.auth.RequestChannelAuthModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * The live server's AI news, channel auth and time-shift address requests (LiveRemoteDataSource).
 * A request is made under a tag; isAvailable tells whether requests under the tag still count.
 */
public interface LiveAiNewsSource {
    Observable<Map<LiveCategory, List<LiveAINewsProgramModel>>> getAiNewsCategories(String tag, int programCount);

    Observable<List<LiveAINewsProgramModel>> getAiNewsPrograms(String tag, String categoryId, int page, int pageSize);

    Observable<List<LiveAINewsProgramModel>> getAiNewsProgramsByChannel(String tag, String categoryId, String programId,
                                                                       String beginTime, int offset, int pageSize);

    Observable<UpdateAINewsModel> getNewsUpdate(String resourceType, String trickNum, String scrollData, String modelList);

    Observable<PlayAddressModel> getPlayAddress(String tag, String categoryId, String programId);

    Observable<PlayAddressModel> getPlayAddressByProgram(String channelId, String programId, String delaySecond, String tag);

    Observable<RequestChannelAuthModel> getChannelAuth(String tag, String channelId);

    boolean isAvailable(String tag);
}
