package com.norlelor.video.app.opr.live.data.remote.source;

import android.text.TextUtils;

import com.norlelor.video.app.opr.http.CooperConfigFetcher;
import com.norlelor.video.app.opr.http.request.LiveApiRequest;
import com.norlelor.video.app.opr.http.request.RequestParams;
import com.norlelor.video.app.opr.live.callback.CategoryConverter;
import com.norlelor.video.app.opr.live.callback.ChannelListConverter;
import com.norlelor.video.app.opr.live.callback.EpgConverter;
import com.norlelor.video.app.opr.live.callback.LivingProgramsCallback;
import com.norlelor.video.app.opr.live.callback.PlayUrlCallback;
import com.norlelor.video.app.opr.live.callback.RecommendConverter;
import com.norlelor.video.app.opr.live.callback.news.AILiveProgramsCallback;
import com.norlelor.video.app.opr.live.callback.news.AINewsPlayUrlCallback;
import com.norlelor.video.app.opr.live.callback.news.AllAINewsCallback;
import com.norlelor.video.app.opr.live.callback.news.NewsUpdateCallback;
import com.norlelor.video.app.opr.live.data.model.LiveChannelDetail;
import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.data.model.LiveProgramRecommendModel;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.UpdateAINewsModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.auth.RequestChannelAuthModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.category.CommonCategoryModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.channel.CommonLiveChannelModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.currentEpg.CommonCurrentEpgModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.epg.CommonEpgModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.epg.RecommandCommonEpgModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.news.CommonAILiveNewsAPIModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.news.RequestAINewsPlayUrlModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.news.RequestLiveAIProgramsModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.news.RequestNewsUpdateModel;
import com.norlelor.video.app.opr.live.data.source.remote.common.model.playUrl.CommonPlayUrlModel;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client of the live server (ServerUrlHelper.getLiveServerUrl): categories, channels, schedules,
 * programmes playing now, recommended programmes, play addresses (live, playback, delay, AI news),
 * AI news, channel auth and the server time. Each answer is turned into the screens' models by the
 * callbacks in live/callback. Requests are made under a tag; unsubscribe cancels every tag in flight,
 * after which isAvailable is false for them. The channels' service ids are kept for the lookup by
 * service id.
 */
public class LiveRemoteDataSource implements LiveAiNewsSource {
    private static final int TYPE_LIVE = 100;
    private static final int TYPE_PLAYBACK = 101;
    private static final int TYPE_DELAY = 102;
    private static final LiveRemoteDataSource INSTANCE = new LiveRemoteDataSource();

    private final Set<String> activeTags = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Set<String> serviceIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static LiveRemoteDataSource getInstance() {
        return INSTANCE;
    }

    /** The server time, in milliseconds. */
    public static class LiveTimeModel {
        public long ret_data;
    }

    private <T> Observable<T> request(String path, String tag, Class<T> responseClass, String... params) {
        Map<String, String> body = new HashMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                body.put(params[i], params[i + 1]);
            }
        }
        if (tag != null) {
            activeTags.add(tag);
        }
        LiveApiRequest<T> request = new LiveApiRequest<T>(ServerUrlHelper.getLiveServerUrl() + path, "POST")
                .setParams(new RequestParams.DvbRequestParams().addBodyParams(body).build())
                .setTag(tag)
                .setResponseClass(responseClass);
        return CooperConfigFetcher.getInstance().request(request);
    }

    public boolean isAvailable(String tag) {
        return activeTags.contains(tag);
    }

    public void cancelRequest(String tag) {
        activeTags.remove(tag);
        CooperConfigFetcher.getInstance().cancelTag(tag);
    }

    public void unsubscribe() {
        for (String tag : activeTags) {
            CooperConfigFetcher.getInstance().cancelTag(tag);
        }
        activeTags.clear();
    }

    public Observable<List<LiveCategory>> getCategories(String tag) {
        return request("api/live/categories", tag, CommonCategoryModel.class)
                .concatMap(new Function<CommonCategoryModel, ObservableSource<List<LiveCategory>>>() {
                    @Override
                    public ObservableSource<List<LiveCategory>> apply(CommonCategoryModel model) {
                        return new CategoryConverter().convertCategories(model);
                    }
                });
    }

    public Observable<Map<String, List<LiveChannelModel>>> getChannelGroups(String tag) {
        return request("api/live/channels", tag, CommonLiveChannelModel.class)
                .concatMap(new Function<CommonLiveChannelModel, ObservableSource<Map<String, List<LiveChannelModel>>>>() {
                    @Override
                    public ObservableSource<Map<String, List<LiveChannelModel>>> apply(CommonLiveChannelModel model) {
                        return new ChannelListConverter().convertChannels(model);
                    }
                }).doOnNext(new Consumer<Map<String, List<LiveChannelModel>>>() {
                    @Override
                    public void accept(Map<String, List<LiveChannelModel>> groups) {
                        List<LiveChannelModel> all = groups.get("all_channels");
                        if (all != null) {
                            for (LiveChannelModel channel : all) {
                                if (!TextUtils.isEmpty(channel.sid)) {
                                    serviceIds.add(channel.sid);
                                }
                            }
                        }
                    }
                });
    }

    public boolean isPlayable(String serviceId) {
        return serviceIds.contains(serviceId);
    }

    private Observable<Map<String, List<LiveProgramModel>>> requestEpg(String path, String tag, String... params) {
        return request(path, tag, CommonEpgModel.class, params)
                .concatMap(new Function<CommonEpgModel, ObservableSource<Map<String, List<LiveProgramModel>>>>() {
                    @Override
                    public ObservableSource<Map<String, List<LiveProgramModel>>> apply(CommonEpgModel model) {
                        return new EpgConverter().convertEpg(model);
                    }
                });
    }

    public Observable<List<LiveProgramModel>> getProgramsByDay(String channelId, final String eventDate, String tag) {
        return requestEpg("api/live/epg", tag, "channel_id", channelId, "date", eventDate)
                .map(new Function<Map<String, List<LiveProgramModel>>, List<LiveProgramModel>>() {
                    @Override
                    public List<LiveProgramModel> apply(Map<String, List<LiveProgramModel>> days) {
                        List<LiveProgramModel> programs = days.get(eventDate);
                        return programs == null ? new ArrayList<LiveProgramModel>() : programs;
                    }
                });
    }

    // The time-shift bar (BaseTimeShiftPresenter.loadPrograms, from TimeShiftView) hands the channel id and its request
    // tag: the channel's programmes of the bar's day, from 24 hours ago to now, oldest first.
    public Observable<List<LiveProgramModel>> getProgramList(String channelId, String tag) {
        return requestEpg("api/live/epg", tag, "channel_id", channelId, "begin_time", LiveUtils.getTimeHoursAgo(24),
                "end_time", LiveUtils.getTimeHoursAgo(0))
                .map(new Function<Map<String, List<LiveProgramModel>>, List<LiveProgramModel>>() {
                    @Override
                    public List<LiveProgramModel> apply(Map<String, List<LiveProgramModel>> days) {
                        List<LiveProgramModel> programs = new ArrayList<>();
                        for (List<LiveProgramModel> day : days.values()) {
                            programs.addAll(day);
                        }
                        return programs;
                    }
                });
    }

    /**
     * The number of the channel numbered channelNumber as the live server numbers it (LiveEntry puts it back on the
     * channel it starts): this server's numbers are used as they are.
     */
    public String getProgramTitle(String channelNumber) {
        return channelNumber;
    }

    public Observable<List<LiveChannelDetail>> getChannelDetails(final List<LiveChannelModel> channels, String date) {
        StringBuilder ids = new StringBuilder();
        for (LiveChannelModel channel : channels) {
            ids.append(ids.length() == 0 ? "" : ",").append(channel.getId());
        }
        return request("api/live/current_epg", null, CommonCurrentEpgModel.class, "channel_ids", ids.toString(), "date", date)
                .concatMap(new Function<CommonCurrentEpgModel, ObservableSource<List<LiveChannelDetail>>>() {
                    @Override
                    public ObservableSource<List<LiveChannelDetail>> apply(CommonCurrentEpgModel model) {
                        return new LivingProgramsCallback(channels).fetchLivingPrograms(model);
                    }
                });
    }

    public Observable<List<LiveProgramRecommendModel>> getRecommendPrograms(String channelId, String date, String programId,
                                                                            String currentDate, String timeSlot) {
        return request("api/live/recommend_epg", null, RecommandCommonEpgModel.class, "channel_id", channelId, "date", date,
                "program_id", programId, "current_date", currentDate, "time_slot", timeSlot)
                .concatMap(new Function<RecommandCommonEpgModel, ObservableSource<List<LiveProgramRecommendModel>>>() {
                    @Override
                    public ObservableSource<List<LiveProgramRecommendModel>> apply(RecommandCommonEpgModel model) {
                        return new RecommendConverter().convertRecommendations(model);
                    }
                });
    }

    private Observable<PlayAddressModel> requestPlayUrl(final int type, final String channelId, String tag, String... params) {
        return request("api/live/play_url", tag, CommonPlayUrlModel.class, params)
                .concatMap(new Function<CommonPlayUrlModel, ObservableSource<PlayAddressModel>>() {
                    @Override
                    public ObservableSource<PlayAddressModel> apply(CommonPlayUrlModel model) {
                        return new PlayUrlCallback().convert(model, type, channelId);
                    }
                });
    }

    public Observable<PlayAddressModel> getLiveAddress(String channelId, String tag) {
        return requestPlayUrl(TYPE_LIVE, channelId, tag, "type", "live", "channel_id", channelId);
    }

    // TimeShiftAddressPresenter (the rewind) hands the channel id, the delay in seconds and its request tag: the
    // channel's delayed address.
    public Observable<PlayAddressModel> getPlaybackAddress(String channelId, String delaySecond, String tag) {
        return requestPlayUrl(TYPE_DELAY, channelId, tag, "type", "delay", "channel_id", channelId,
                "delay_second", delaySecond);
    }

    public Observable<PlayAddressModel> getReplayAddress(String channelId, String programId, long beginTime, long endTime,
                                                         String sourceType) {
        return requestPlayUrl(TYPE_PLAYBACK, channelId, null, "type", "playback", "channel_id", channelId,
                "program_id", programId, "begin_time", String.valueOf(beginTime), "end_time", String.valueOf(endTime),
                "source_type", sourceType);
    }

    @Override
    public Observable<PlayAddressModel> getPlayAddressByProgram(String channelId, String programId, String delaySecond, String tag) {
        return requestPlayUrl(TYPE_DELAY, channelId, tag, "type", "delay", "channel_id", channelId, "program_id", programId,
                "delay_second", delaySecond);
    }

    public Observable<Long> fetchLiveTime(String tag) {
        return request("api/live/time", tag, LiveTimeModel.class).map(new Function<LiveTimeModel, Long>() {
            @Override
            public Long apply(LiveTimeModel model) {
                return model.ret_data;
            }
        });
    }

    /**
     * The live server's channel answers carry no favourite mark, so no channel is a favourite here.
     */
    public boolean isFavorite(LiveChannelModel channel) {
        return false;
    }

    @Override
    public Observable<Map<LiveCategory, List<LiveAINewsProgramModel>>> getAiNewsCategories(String tag, int programCount) {
        return request("api/ainews/categories", tag, CommonAILiveNewsAPIModel.class, "program_count", String.valueOf(programCount))
                .concatMap(new Function<CommonAILiveNewsAPIModel, ObservableSource<Map<LiveCategory, List<LiveAINewsProgramModel>>>>() {
                    @Override
                    public ObservableSource<Map<LiveCategory, List<LiveAINewsProgramModel>>> apply(CommonAILiveNewsAPIModel model) {
                        return new AllAINewsCallback().convert(model);
                    }
                });
    }

    // The callers (AILiveNewsDataAdapter's fetchFirstPage and fetchPrograms, from the AI news page) hand the request
    // tag first, then the category id (and, for the page after a programme, that programme's id and begin time).
    @Override
    public Observable<List<LiveAINewsProgramModel>> getAiNewsPrograms(String tag, String categoryId, int page, int pageSize) {
        return requestAiPrograms(tag, categoryId, "category_id", categoryId, "page", String.valueOf(page),
                "page_size", String.valueOf(pageSize));
    }

    @Override
    public Observable<List<LiveAINewsProgramModel>> getAiNewsProgramsByChannel(String tag, String categoryId, String programId,
                                                                              String beginTime, int offset, int pageSize) {
        return requestAiPrograms(tag, categoryId, "category_id", categoryId, "program_id", programId, "begin_time", beginTime,
                "offset", String.valueOf(offset), "page_size", String.valueOf(pageSize));
    }

    private Observable<List<LiveAINewsProgramModel>> requestAiPrograms(String tag, final String categoryId, String... params) {
        return request("api/ainews/programs", tag, RequestLiveAIProgramsModel.class, params)
                .concatMap(new Function<RequestLiveAIProgramsModel, ObservableSource<List<LiveAINewsProgramModel>>>() {
                    @Override
                    public ObservableSource<List<LiveAINewsProgramModel>> apply(RequestLiveAIProgramsModel model) {
                        return new AILiveProgramsCallback().convert(categoryId, model);
                    }
                });
    }

    @Override
    public Observable<UpdateAINewsModel> getNewsUpdate(String resourceType, String trickNum, String scrollData, String modelList) {
        return request("api/news/update", null, RequestNewsUpdateModel.class, "resource_type", resourceType, "trick_num", trickNum,
                "scroll_data", scrollData, "model_list", modelList)
                .concatMap(new Function<RequestNewsUpdateModel, ObservableSource<UpdateAINewsModel>>() {
                    @Override
                    public ObservableSource<UpdateAINewsModel> apply(RequestNewsUpdateModel model) {
                        return new NewsUpdateCallback().convert(model);
                    }
                });
    }

    // AiNewsAddressPresenter hands the request tag, the programme's category id and its programme id.
    @Override
    public Observable<PlayAddressModel> getPlayAddress(String tag, String categoryId, String programId) {
        return request("api/ainews/play_url", tag, RequestAINewsPlayUrlModel.class, "category_id", categoryId,
                "program_id", programId)
                .concatMap(new Function<RequestAINewsPlayUrlModel, ObservableSource<PlayAddressModel>>() {
                    @Override
                    public ObservableSource<PlayAddressModel> apply(RequestAINewsPlayUrlModel model) {
                        return new AINewsPlayUrlCallback().convert(model);
                    }
                });
    }

    @Override
    public Observable<RequestChannelAuthModel> getChannelAuth(String tag, String channelId) {
        return request("api/live/channel_auth", tag, RequestChannelAuthModel.class, "channel_id", channelId);
    }
}
