package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import android.support.annotation.NonNull;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * Source of live channel and category data; the two fetch methods return Observables, so the work
 * runs only when they are subscribed.
 */
public interface LiveDataProvider {
    void setCurrentChannelId(String channelId);
    List<LiveChannelModel> getChannelList();
    void setLoading(boolean isLoading);
    void refresh();
    void release();
    void reset();
    Observable<List<LiveChannelModel>> fetchChannels(String channelId);
    /**
     * The parameter is marked NonNull, so callers must pass a channel and never null.
     */
    LiveChannelModel resolveChannel(@NonNull LiveChannelModel channel);
    boolean isChannelAvailable(String tvId);
    boolean isInsideRegion();
    void pause();
    void setCategoryId(String categoryId);
    long getLastUpdateTime();
    void selectCategory(String categoryId);
    void setAutoPlay(boolean autoPlay);
    /**
     * The result maps each LiveCategory to its programs, and LiveCategory equality depends only on
     * its id.
     */
    Observable<Map<LiveCategory, List<LiveAINewsProgramModel>>> fetchCategoryPrograms(String categoryId);
    void setProgramId(String programId);
    Map<LiveCategory, List<LiveAINewsProgramModel>> getCategoryPrograms();
    List<LiveChannelModel> getChannelsByCategory(String categoryId);
    void setTvId(String s);
    /** Where the next live play comes from (the pingbacks' entry source, e.g. "duervoicesearch"). */
    void setPlayFrom(String playFrom);

    /*
     * The home's operator live cards (epg opr: NLiveCard, NLiveItem, NLivePlayer, LiveAIHeadNewsView) tell the provider
     * when the card starts, scrolls, stops playing and shows or hides the AI news. The live module's provider starts
     * its live data load on init; it keeps no refresh loop that the others would start or hold back, so its bodies
     * of the other four change nothing.
     */
    void init(boolean fromHome);

    void setScrolling(boolean scrolling);

    void setPlaying(boolean playing);

    void startAINewsUpdate();

    void stopAINewsUpdate();
}
