package com.norlelor.video.app.opr.log.live.provider;

import android.support.annotation.NonNull;

import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The live data that other modules read (LiveModuleAccessor.getLiveDataProvider): the channels,
 * categories and AI news programmes of the live repository, the selected category (the channels it
 * fetches) and the time of the last channel fetch; where the play came from goes to the live pingbacks.
 * Channels the repository does not hold are not available. Nothing reads the current channel,
 * programme, tv id, loading, auto-play, pause, scrolling, playing or AI news state: their setters change
 * nothing (the provider keeps no refresh loop).
 */
public class LiveDataProvider implements com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveDataProvider {
    private static final LiveDataProvider INSTANCE = new LiveDataProvider();

    private String categoryId;
    private long lastUpdateTime;

    public static LiveDataProvider getInstance() {
        return INSTANCE;
    }

    private LiveDataSource repository() {
        return LiveComponentProvider.createLiveRepository();
    }

    @Override
    public void setCurrentChannelId(String channelId) {
    }

    @Override
    public List<LiveChannelModel> getChannelList() {
        List<LiveChannelModel> channels = repository().getAllChannels();
        return channels == null ? new ArrayList<LiveChannelModel>() : channels;
    }

    public List<LiveChannelModel> getAllChannels(String from) {
        return getChannelList();
    }

    /** The home's live card starts: the live time, categories and channels are loaded from the live server. */
    @Override
    public void init(boolean fromHome) {
        repository().setSelectedChannel("LiveDataProvider-->init()");
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void refresh() {
        repository().refreshChannels();
    }

    @Override
    public void release() {
        repository().release();
    }

    @Override
    public void reset() {
        repository().reset();
    }

    @Override
    public Observable<List<LiveChannelModel>> fetchChannels(String tag) {
        return repository().getChannels(categoryId, tag).doOnNext(new Consumer<List<LiveChannelModel>>() {
            @Override
            public void accept(List<LiveChannelModel> channels) {
                lastUpdateTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * The repository's copy of the channel (the same number: the repository looks channels up by their number), or
     * the channel itself when it holds none.
     */
    @Override
    public LiveChannelModel resolveChannel(@NonNull LiveChannelModel channel) {
        LiveChannelModel held = repository().getChannelById(channel.getNumber());
        return held == null ? channel : held;
    }

    public LiveChannelModel getLatestChannel(LiveChannelModel channel) {
        return channel == null ? null : resolveChannel(channel);
    }

    /** Whether the repository holds a channel of this id. */
    @Override
    public boolean isChannelAvailable(String channelId) {
        for (LiveChannelModel held : getChannelList()) {
            if (channelId != null && channelId.equals(held.getId())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the repository holds the channel (by its number). */
    public boolean isAvailableChannel2(LiveChannelModel channel) {
        return channel != null && repository().getChannelById(channel.getNumber()) != null;
    }

    public boolean isChannelOnline(String channelId) {
        return isChannelAvailable(channelId);
    }

    /** Playback (look-back) is allowed for a channel the server marks with can-play-back "1". */
    public boolean isPlaybackAllowed(LiveChannelModel channel) {
        return channel != null && "1".equals(resolveChannel(channel).getIsCanPlayBack());
    }

    /**
     * No region rule is kept here: playing outside the region is refused by the play-rights check
     * (the player's onRegionRightsFailed), so the auth check always runs.
     */
    @Override
    public boolean isInsideRegion() {
        return true;
    }

    @Override
    public void pause() {
    }

    public void resume() {
    }

    @Override
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public void selectCategory(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
    }

    @Override
    public Observable<Map<LiveCategory, List<LiveAINewsProgramModel>>> fetchCategoryPrograms(String tag) {
        return repository().getProgramsByCategory(tag);
    }

    public Observable<Map<LiveCategory, List<LiveAINewsProgramModel>>> requestAllAINewsData(String tag) {
        return fetchCategoryPrograms(tag);
    }

    @Override
    public void setProgramId(String programId) {
    }

    @Override
    public Map<LiveCategory, List<LiveAINewsProgramModel>> getCategoryPrograms() {
        return repository().getAllPrograms();
    }

    /**
     * The channels of the selected category (selectCategory), or of all channels when it names none of the live
     * categories (the home selects its tab key); the argument names the caller. Never null.
     */
    @Override
    public List<LiveChannelModel> getChannelsByCategory(String from) {
        LiveCategory category = new LiveCategory();
        category.setId(categoryId);
        List<LiveChannelModel> channels = repository().getChannelsOf(category);
        if (channels == null) {
            category.setId("all_channels");
            channels = repository().getChannelsOf(category);
        }
        return channels == null ? new ArrayList<LiveChannelModel>() : channels;
    }

    @Override
    public void setTvId(String tvId) {
    }

    @Override
    public void setPlayFrom(String playFrom) {
        LivePingback.setS2Source(playFrom);
    }

    @Override
    public void setScrolling(boolean scrolling) {
    }

    @Override
    public void setPlaying(boolean playing) {
    }

    @Override
    public void startAINewsUpdate() {
    }

    @Override
    public void stopAINewsUpdate() {
    }
}
