/*
 * Declares the contract for AI news live data. Calls that may take time return RxJava Observables:
 * a play address, programs grouped by LiveCategory, program lists and news updates.
 * getAllPrograms, getProgramsOf and getCategories return plain values directly.
 */
package com.norlelor.video.app.opr.live.repository;

import com.norlelor.video.app.opr.live.data.adapter.AILiveNewsDataAdapter;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.UpdateAINewsModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface LiveAINewsRepository {
    Observable<PlayAddressModel> getPlayAddress(String channelId, String channelName, String type);

    Observable<Map<LiveCategory, List<LiveAINewsProgramModel>>> getProgramsByCategory(String linkShowId);

    Observable<List<LiveAINewsProgramModel>> fetchPrograms(String channelId, String channelName, String libId, String linkShowId);

    /**
     * Returns nothing and takes the category, its list and an AILiveNewsDataAdapter.RefreshType,
     * so callers see any effect only through the getters.
     */
    void refreshPrograms(LiveCategory liveCategory, List<LiveAINewsProgramModel> list, AILiveNewsDataAdapter.RefreshType refreshType);

    void release();

    void reset();

    Observable<List<LiveAINewsProgramModel>> loadPrograms(String channelId, String channelName);

    Observable<UpdateAINewsModel> updateNews(String channelId, String channelName, String libId, String filePath);

    Map<LiveCategory, List<LiveAINewsProgramModel>> getAllPrograms();

    void clearData();

    List<LiveAINewsProgramModel> getProgramsOf(LiveCategory model);

    List<LiveCategory> getCategories();
}
