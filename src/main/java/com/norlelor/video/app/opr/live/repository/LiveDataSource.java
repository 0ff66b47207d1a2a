/*
 * Extends LiveAINewsRepository with the channel, schedule and playback contract of the live
 * feature, so one implementation must serve both. Lookups such as channels, play dates, programs,
 * stream, timeshift and replay addresses, channel details and token refresh return RxJava
 * Observables that callers subscribe to. Channel lookups by id, number or category, the playable,
 * free, favorite and reminder checks, and the channel map return plain values at once. Many calls
 * take a showId or linkShowId string alongside the query, and channel-based calls take either a
 * LiveChannelModel or a bare channel id string.
 */
package com.norlelor.video.app.opr.live.repository;

import android.support.annotation.NonNull;

import com.norlelor.video.app.opr.live.data.model.LiveChannelDetail;
import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.data.model.LiveProgramRecommendModel;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface LiveDataSource extends LiveAINewsRepository {
    Observable<String> getTimeshiftUrl(@NonNull LiveChannelModel liveChannelModel, @NonNull long time, @NonNull String showId);

    void refreshChannels();

    Observable<List<LivePlayDate>> getPlayDates(LiveChannelModel liveChannelModel, String showId);

    Observable<List<LiveProgramModel>> getPrograms(LiveChannelModel liveChannelModel, LivePlayDate livePlayDate, String showId);

    Observable<List<LiveProgramModel>> getPlaybackPrograms(LiveChannelModel liveChannelModel, LivePlayDate livePlayDate, String defaultShowId);

    Observable<List<LiveChannelModel>> getChannels(String type, String showId);

    Observable<List<LiveChannelModel>> searchChannels(String keyword, String showId);

    void clearState();

    /**
     * Returns an Observable<Long>. When a retryWhen handler such as RetryWithDelay returns this
     * observable, each emitted value triggers a resubscription of the failed source. Completion
     * without a value completes the retried stream instead.
     */
    Observable<Long> refreshToken();

    Observable<List<LivePlayDate>> getAllPlayDates();

    Observable<List<LiveCategory>> getCategoryList(String showId);

    Observable<LiveChannelDetail> getChannelDetail(LiveChannelModel liveChannelModel, String showId);

    LiveChannelModel getChannelById(String channelId);

    List<LiveChannelModel> getChannelsOf(LiveCategory category);

    Observable<List<LiveChannelDetail>> getChannelDetails(String showId);

    Observable<List<LiveChannelDetail>> getChannelDetailsOf(LiveCategory category, String showId);

    List<LiveCategory> getChannelCategories();

    Observable<String> getStreamUrl(@NonNull LiveChannelModel liveChannelModel, @NonNull String showId);

    boolean isAvailable(String channelId);

    List<LiveChannelModel> getAllChannels();

    Observable<PlayAddressModel> getReplayAddress(PlaybackData playbackData, String logFrom);

    Observable<List<LiveProgramModel>> getProgramList(String starttime, String endtime);

    void destroy();

    boolean isPlayable(String channelId);

    boolean isFreeChannel(LiveChannelModel channel);

    Observable<PlayAddressModel> getPlaybackAddress(String channelId, String channelName, String h265);

    void setSelectedChannel(String channelId);

    void selectDate(String selectedDate);

    Observable<List<LiveChannelModel>> getFavoriteChannels(String fromWhere);

    Observable<List<LiveCategory>> getCategoriesByType(String linkShowId);

    Observable<PlayAddressModel> getLiveAddress(String channelId, String channelName);

    boolean isFavorite(LiveChannelModel model);

    String getProgramTitle(String channelId);

    Observable<List<LiveProgramRecommendModel>> getRecommendPrograms(LiveChannelModel liveChannelModel, String programId, String startTime, String endTime, String showId);

    boolean isReminderSet(String extraName);

    /**
     * Unlike getChannelsOf, which is looked up by LiveCategory, this map uses String keys, each
     * mapped to a list of channels.
     */
    Map<String, List<LiveChannelModel>> getChannelMap();

    /**
     * Writes a player action (such as a screen mode change) to the live data log.
     */
    void logAction(String action);

    /**
     * Cancels the requests made under the tag.
     */
    void cancelRequest(String tag);

    /**
     * The channel with the given channel number, or null.
     */
    LiveChannelModel getChannelByNumber(String channelNumber);
}
