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
 * categories and AI news programmes of the live repository, with the selection the home's live card
 * keeps (channel, category, programme, tv id, where the play came from). Channels the repository
 * does not hold are not available.
 */
public class LiveDataProvider implements com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveDataProvider {
    private static final LiveDataProvider INSTANCE = new LiveDataProvider();

    private String currentChannelId;
    private String categoryId;
    private String programId;
    private String tvId;
    private boolean loading;
    private boolean autoPlay;
    private boolean paused;
    private boolean scrolling;
    private boolean playing;
    private boolean aiNewsUpdating;
    private long lastUpdateTime;

    public static LiveDataProvider getInstance() {
        return INSTANCE;
    }

    private LiveDataSource repository() {
        return LiveComponentProvider.createLiveRepository();
    }

    @Override
    public void setCurrentChannelId(String channelId) {
        currentChannelId = channelId;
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
        loading = isLoading;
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

    /** The repository's copy of the channel (the same id), or the channel itself when it holds none. */
    @Override
    public LiveChannelModel resolveChannel(@NonNull LiveChannelModel channel) {
        LiveChannelModel held = repository().getChannelById(channel.getId());
        return held == null ? channel : held;
    }

    public LiveChannelModel getLatestChannel(LiveChannelModel channel) {
        return channel == null ? null : resolveChannel(channel);
    }

    @Override
    public boolean isChannelAvailable(String channelId) {
        return channelId != null && repository().getChannelById(channelId) != null;
    }

    public boolean isAvailableChannel2(LiveChannelModel channel) {
        return channel != null && isChannelAvailable(channel.getId());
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
        paused = true;
    }

    public void resume() {
        paused = false;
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
        this.autoPlay = autoPlay;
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
        this.programId = programId;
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
        this.tvId = tvId;
    }

    @Override
    public void setPlayFrom(String playFrom) {
        LivePingback.setS2Source(playFrom);
    }

    /** The home's live card scrolls (true) or rests. */
    @Override
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /** The home's live card plays (true) or stopped playing. */
    @Override
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** The home's AI news shows: its programs are kept up to date while it does. */
    @Override
    public void startAINewsUpdate() {
        aiNewsUpdating = true;
    }

    @Override
    public void stopAINewsUpdate() {
        aiNewsUpdating = false;
    }
}
