/*
 * Serves live TV categories, channels, program lists, play addresses, server time and AI news from
 * one singleton that getInstance creates and fills with adapters, delegating to a local source, a
 * remote source and several caching adapters. Loading runs in a fixed order: setSelectedChannel
 * fetches server time and calls selectDate, which fetches categories and then all channels and
 * stores both in the category and channel adapter caches. Synchronous lookups such as
 * getChannelsOf, getChannelMap and getChannelCategories read those caches, and the history
 * category is built from the live history cache. Login and logout events restart loading, and the
 * live-time methods update a shared server time in LiveUtils.
 */
package com.norlelor.video.app.opr.live.repository;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.video.app.opr.live.check.LiveCheckUtils;
import com.norlelor.video.app.opr.live.data.adapter.AILiveNewsDataAdapter;
import com.norlelor.video.app.opr.live.data.adapter.LiveProgramDataAdapter;
import com.norlelor.video.app.opr.live.data.adapter.RecommendChannelsDataAdapter;
import com.norlelor.video.app.opr.live.data.model.LiveChannelDetail;
import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.data.model.LiveProgramRecommendModel;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.live.data.model.UpdateAINewsModel;
import com.norlelor.video.app.opr.live.data.source.local.LiveLocalDataSource;
import com.norlelor.video.app.opr.live.util.LiveChannelModelUtils;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.livecore.data.source.remote.tvserver.recommend.RecommendChannelSource;
import com.norlelor.video.app.opr.livecore.data.source.remote.tvserver.recommend.RemoteRecommendSource;
import com.norlelor.video.app.opr.live.data.remote.source.LiveRemoteDataSource;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.ifmanager.BusinessIfManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveHistoryInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;
import com.norlelor.video.lib.share.utilsopr.rxjava.RetryWithDelay;
import com.norlelor.video.lib.share.utilsopr.rxjava.RxJavaErrorModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Live TV data repository
 *
 */
public class LiveRepository implements LiveDataSource, LoginCallbackRecorder.LoginCallbackRecorderListener, LiveAINewsRepository {

    private static final String TAG = "Live/Data/LiveRepository";

    /**
     * Held for the repository's lifetime and shared with the category, channel, program and
     * recommend adapters built from it.
     */
    private final LiveLocalDataSource localDataSource;

    private final LiveRemoteDataSource remoteDataSource;

    /**
     * Caches the category list, which selectDate fills and getChannelCategories reads
     * synchronously; it stays null until initAdapters runs, which getInstance does before
     * publishing the instance.
     */
    private com.norlelor.video.app.opr.live.data.adapter.LiveCategoryDataAdapter categoryAdapter;

    /**
     * Holds the map from category id to channel list that getChannelMap returns; selectDate fills
     * it, and its dirty flag is set while a reload is pending.
     */
    private com.norlelor.video.app.opr.live.data.adapter.LiveChannelDataAdapter channelAdapter;

    /**
     * Built with this repository as its argument and used for the stream url and timeshift url
     * lookups.
     */
    private com.norlelor.video.app.opr.live.data.adapter.ChannelProgramLoader playbackAdapter;

    /**
     * Backs getFavoriteChannels and refreshChannels, combining the local source with
     * historyInfoSource.
     */
    private RecommendChannelsDataAdapter historyAdapter;

    /**
     * Created in the constructor so it already exists when initAdapters passes it to
     * historyAdapter.
     */
    private RecommendChannelSource historyInfoSource;

    /**
     * Per-channel program adapters keyed by a fixed prefix plus the channel id; getProgramAdapter
     * creates them on demand and they are kept for the repository's lifetime.
     */
    private Map<String, com.norlelor.video.app.opr.live.data.adapter.BaseDataAdapter> dataAdapters;

    /**
     * volatile so the double-checked lock in getInstance publishes a repository whose constructor
     * and initAdapters have both finished.
     */
    private static volatile LiveRepository instance;

    // true while the live data is being initialized
    private boolean initializing = false;

    /**
     * Built once in initLiveTimeSource; each subscription starts a new fetch on the io scheduler,
     * updates the shared server time and clears liveTimeRequesting.
     */
    private Observable<Long> liveTimeObservable;

    /**
     * Subscription from the most recent clearState fetch; while it is not disposed, clearState
     * starts no new fetch.
     */
    private Disposable liveTimeDisposable;

    /**
     * Set by refreshToken and cleared by liveTimeObservable's success or error side effect, so
     * overlapping refreshToken calls share one fetch.
     */
    private boolean liveTimeRequesting = false;

    /**
     * Relays the current refreshToken fetch to every caller and is replaced for each new fetch; as
     * a PublishSubject it delivers only values emitted after a caller subscribes.
     */
    private io.reactivex.subjects.PublishSubject<Long> liveTimeSubject;

    /**
     * Every AI news call, including paging, refresh tasks and play addresses, is delegated to this
     * adapter.
     */
    private AILiveNewsDataAdapter newsAdapter;

    /**
     * Private, so callers go through getInstance, which also runs initAdapters; an instance built
     * here alone would have no adapters. Both sources pass through LiveUtils.requireNonNull before
     * being stored.
     */
    private LiveRepository(@NonNull LiveLocalDataSource localDataSource, @NonNull LiveRemoteDataSource remoteDataSource) {
        this.localDataSource = LiveUtils.requireNonNull(localDataSource);
        this.remoteDataSource = LiveUtils.requireNonNull(remoteDataSource);
        this.historyInfoSource = new RemoteRecommendSource();
    }

    /**
     * Reads the history cache when subscribed, not when built, so each subscriber sees the cache
     * as it is then. An empty list, including one left empty by an exception in
     * loadHistoryChannels, is sent as a failure with code history_data_empty instead of an empty
     * success.
     */
    private Observable<List<LiveChannelModel>> createHistoryChannelsObservable() {
        return Observable.create(new ObservableOnSubscribe<List<LiveChannelModel>>() {

            @Override
            public void subscribe(ObservableEmitter<List<LiveChannelModel>> emitter) {
                List<LiveChannelModel> liveChannelModelList = loadHistoryChannels();
                if (liveChannelModelList.isEmpty()) {
                    ObservableHelper.emitFailure(TAG, emitter,
                            new RxJavaErrorModel("history_data_empty", ""));
                } else {
                    ObservableHelper.emitSuccess(emitter, liveChannelModelList);
                }
            }
        });
    }

    /**
     * Used by searchChannels for every id other than the history id; the channel adapter decides
     * whether to answer from cache or remote.
     */
    private Observable<List<LiveChannelModel>> getRemoteChannels(String id, String date) {
        return channelAdapter.getChannelList(id, date);
    }

    /**
     * Maps each history entry to its channel model in cache order. Never returns null: an
     * exception while reading is logged and whatever was collected before it is returned, possibly
     * an empty list.
     */
    @NonNull
    private List<LiveChannelModel> loadHistoryChannels() {
        List<LiveChannelModel> liveChannelModelList = new ArrayList<>();
        try {
            List<LiveHistoryInfo> liveHistoryInfoList = BusinessIfManager.getLiveHistoryCache().getHistoryList();

            LogUtils.i(TAG, "getHistoryChannelModels: liveHistoryInfoList.size= ", liveHistoryInfoList.size());

            for (LiveHistoryInfo liveHistoryInfo : liveHistoryInfoList) {
                liveChannelModelList.add(liveHistoryInfo.getChannelModel());
            }
        } catch (Exception e) {
            LiveLog.errorWithThrowable(TAG, "load data from local to memory exception: ", e);
        }

        return liveChannelModelList;
    }

    /**
     * Get repository instance
     *
     * @param localDataSource  local data source
     * @param remoteDataSource remote data source
     * @return singleton of repository
     */
    public static LiveRepository getInstance(LiveLocalDataSource localDataSource, LiveRemoteDataSource remoteDataSource) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops a thread that waited on the lock from building a second repository.
        // Sources passed after the first successful call are ignored.
        if (instance == null) {
            synchronized (LiveRepository.class) {
                if (instance == null) {
                    LiveRepository repository = new LiveRepository(localDataSource, remoteDataSource);
                    // initAdapters runs before the instance field is assigned, so no other thread
                    // can get a repository whose adapters are still null.
                    repository.initAdapters();
                    instance = repository;
                }
            }
        }
        return instance;
    }

    /**
     * One adapter per channel id: channel 101 maps to key live_program_data101 and later calls for
     * 101 reuse it; a null id becomes the key suffix null through string concatenation.
     */
    private LiveProgramDataAdapter getProgramAdapter(String channelId) {
        String key = "live_program_data" + channelId;
        if (!dataAdapters.containsKey(key)) {
            dataAdapters.put(key, new LiveProgramDataAdapter(localDataSource, remoteDataSource, channelId));
        }
        return (LiveProgramDataAdapter) dataAdapters.get(key);
    }

    /**
     * Reads the history cache again on every call instead of keeping an earlier result.
     */
    private boolean hasHistoryChannels() {
        return !ListUtils.isEmpty(loadHistoryChannels());
    }

    /**
     * Called once from getInstance. Registering as a login listener means onLogin and onLogout can
     * restart data loading, and the live-time chain prepared here is what refreshToken later
     * subscribes to.
     */
    private void initAdapters() {
        dataAdapters = new HashMap<>();
        categoryAdapter = new com.norlelor.video.app.opr.live.data.adapter.LiveCategoryDataAdapter(localDataSource, remoteDataSource);
        channelAdapter = new com.norlelor.video.app.opr.live.data.adapter.LiveChannelDataAdapter(localDataSource, remoteDataSource);
        playbackAdapter = new com.norlelor.video.app.opr.live.data.adapter.ChannelProgramLoader(this);
        historyAdapter = new RecommendChannelsDataAdapter(localDataSource, historyInfoSource);
        newsAdapter = new AILiveNewsDataAdapter();
        LoginCallbackRecorder.getInstance().registerListener(this);
        initLiveTimeSource();
    }

    /**
     * Only assembles the chain; nothing is fetched until refreshToken subscribes. Success and
     * error both clear liveTimeRequesting, so the next refreshToken call after either outcome
     * starts a fresh fetch.
     */
    private void initLiveTimeSource() {
        liveTimeSubject = io.reactivex.subjects.PublishSubject.create();
        liveTimeObservable =
                remoteDataSource
                        .fetchLiveTime("get_live_time")
                        .doOnNext(new Consumer<Long>() {
                            @Override
                            public void accept(Long serverTime) {
                                LiveUtils.updateServerTime(serverTime);
                                // Clearing the flag inside the shared chain resets it whichever
                                // caller started the fetch.
                                liveTimeRequesting = false;
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                LogUtils.e(TAG, "getLiveTime failed: ", throwable);
                                liveTimeRequesting = false;
                            }
                        })
                        .subscribeOn(Schedulers.io());
    }

    /**
     * Check if the id is the all channels category id
     *
     * @param id category id
     * @return If it is the all channels category
     */
    public static boolean isAllChannels(@NonNull String id) {
        // TextUtils.equals treats two nulls as equal and a single null as unequal, so a null id
        // returns false.
        return TextUtils.equals("all_channels", id);
    }

    /**
     * Check if the selected id is history channel id or not
     *
     * @param id selected id
     * @return If it is history channel type
     */
    @Override
    public boolean isReminderSet(@NonNull String id) {
        // Matches only the history_channels id that getCategoriesByType gives its synthetic
        // history category; searchChannels and getChannelsOf use it to send that id to the local
        // history cache.
        return TextUtils.equals("history_channels", id);
    }

    @Override
    public void refreshChannels() {
        historyAdapter.initRecommendChannels();
    }

    /**
     * Get date list with {@link LivePlayDate} format from date
     * {@link LiveUtils#getLastEightDays()}
     *
     * @param liveChannelModel channel being playing
     * @param date             play date
     * @return a list of date
     */
    @Override
    public Observable<List<LivePlayDate>> getPlayDates(final LiveChannelModel liveChannelModel, String date) {
        // Probes the first date for playback programs: if any exist the last date is dropped,
        // otherwise the first. With dates [d0..d7], programs found for d0 give [d0..d6] and none
        // found give [d1..d7]. The removal changes the list built at call time, one element per
        // emission.
        final List<LivePlayDate> dates = LiveUtils.getLastEightDays();
        return getPlaybackPrograms(liveChannelModel, dates.get(0), date)
                .map(new Function<List<LiveProgramModel>, List<LivePlayDate>>() {
                    @Override
                    public List<LivePlayDate> apply(List<LiveProgramModel> result) {
                        if (!ListUtils.isEmpty(result)) {
                            dates.remove(dates.size() - 1);
                        } else {
                            dates.remove(0);
                        }
                        return dates;
                    }
                });
    }

    /**
     * Get program list of a channel.
     *
     * @param channelModel live channel in which the program is on.
     * @param playDate current requested program's query date
     * @param date currently requested program's date
     * @return LiveProgramDataObservable
     */
    @Override
    public Observable<List<LiveProgramModel>> getPrograms(final LiveChannelModel channelModel, LivePlayDate playDate, String date) {
        // Channels without playback enabled get an empty list without a program adapter being
        // created for them.
        if (LiveChannelModelUtils.isPlayBackEnabled(channelModel)) {
            return getProgramAdapter(channelModel.getId())
                    .getLiveProgramList(playDate, date);
        } else {
            return Observable.just(Collections.<LiveProgramModel>emptyList());
        }
    }

    @Override
    public Observable<List<LiveProgramModel>> getPlaybackPrograms(LiveChannelModel liveChannelModel, LivePlayDate playDate, String date) {
        // Makes no playback check, unlike getPrograms; getPlayDates uses it to probe the first
        // date.
        return getProgramAdapter(liveChannelModel.getId())
                .getPlaybackProgramList(playDate, date);
    }

    /**
     * Get channels of the selected item, only playable ones
     *
     * @param id selected item id
     * @return a list of live channel model
     */
    @Override
    public Observable<List<LiveChannelModel>> getChannels(final String id, final String date) {
        // Keeps only channels with playback enabled, in their original order; a null or empty
        // source list gives an empty list, never null.
        return searchChannels(id, date)
                .map(new Function<List<LiveChannelModel>, List<LiveChannelModel>>() {
                    @Override
                    public List<LiveChannelModel> apply(List<LiveChannelModel> rawList) {
                        List<LiveChannelModel> playableList = new ArrayList<>();
                        if (!ListUtils.isEmpty(rawList)) {
                            for (LiveChannelModel model : rawList) {
                                if (LiveChannelModelUtils.isPlayBackEnabled(model)) {
                                    playableList.add(model);
                                }
                            }
                        }
                        return playableList;
                    }
                });
    }

    /**
     * Get history channels or the channels of the selected category
     *
     * @param id   selected item id
     * @param date date
     * @return channel list in the selected category id
     */
    @Override
    public Observable<List<LiveChannelModel>> searchChannels(String id, final String date) {
        // History ids are answered from the local history cache, which fails on empty; every other
        // id goes to the channel adapter.
        if (isReminderSet(id)) {
            return createHistoryChannelsObservable();
        } else {
            return getRemoteChannels(id, date);
        }
    }

    @Override
    public void clearState() {
        // While the disposable from the previous fetch reports not disposed, the call only logs
        // and returns.
        if (liveTimeDisposable != null && !liveTimeDisposable.isDisposed()) {
            LogUtils.d(TAG, "updateLiveTime requesting");
            return;
        }
        // The result only updates the shared server time in LiveUtils; errors are logged and
        // nothing reaches the caller.
        remoteDataSource
                .fetchLiveTime("update_live_time")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so the next clearState call can tell whether this fetch is still
                        // live.
                        liveTimeDisposable = d;
                    }

                    @Override
                    public void onNext(Long liveTime) {
                        LiveUtils.updateServerTime(liveTime);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.e(TAG, "getLiveTime failed: ", throwable);
                    }

                    @Override
                    public void onComplete() {
                        // to do nothing
                    }
                });
    }

    /**
     * The requesting flag is cleared in the shared observable's doOnNext/doOnError. So only one
     * fetch runs at a time, and callers arriving in the meantime get the same subject. A new
     * subject is created for each fetch, so a finished fetch does not end later ones.
     */
    @Override
    public Observable<Long> refreshToken() {
        if (!liveTimeRequesting) {
            liveTimeRequesting = true;
            liveTimeSubject = io.reactivex.subjects.PublishSubject.create();
            // liveTimeObservable is subscribed before the subject is returned, and the request
            // itself runs on the io scheduler set by subscribeOn.
            liveTimeObservable.subscribe(liveTimeSubject);
        }

        return liveTimeSubject;
    }

    @Override
    public Observable<List<LiveAINewsProgramModel>> fetchPrograms(String categoryId, String categoryType, String categoryName, String pageNo) {
        // Paging is left to the news adapter; the page number is passed through as given.
        return newsAdapter.fetchPrograms(categoryId, categoryType, categoryName, pageNo);
    }

    @Override
    public Observable<List<LivePlayDate>> getAllPlayDates() {
        // Dates are computed synchronously at call time and wrapped in a one-item observable.
        List<LivePlayDate> dates = LiveUtils.getRecentPlayDates();
        return Observable.just(dates);
    }

    @Override
    public Observable<List<LiveCategory>> getCategoryList(String currentDate) {
        // Starts from getCategoriesByType and keeps only categories with at least one
        // playback-enabled channel. The history category passes when any history channel has
        // playback enabled, because hasPlayableChannels goes through getChannelsOf.
        return getCategoriesByType(currentDate)
                .map(new Function<List<LiveCategory>, List<LiveCategory>>() {
                    @Override
                    public List<LiveCategory> apply(List<LiveCategory> rawCategories) {
                        List<LiveCategory> playableCategories = new ArrayList<>();
                        if (!ListUtils.isEmpty(rawCategories)) {
                            for (LiveCategory category : rawCategories) {
                                if (hasPlayableChannels(category)) {
                                    playableCategories.add(category);
                                }
                            }
                        }
                        return playableCategories;
                    }
                });
    }

    @Override
    public Observable<LiveChannelDetail> getChannelDetail(LiveChannelModel channel, String date) {
        // Wraps the single channel in a list to reuse the batch details request, then unwraps the
        // first result; a null or empty list, or a null first element, becomes an error instead of
        // an empty stream.
        List<LiveChannelModel> models = new ArrayList<>();
        models.add(channel);
        return remoteDataSource
                .getChannelDetails(models, date)
                .concatMap(new Function<List<LiveChannelDetail>, ObservableSource<LiveChannelDetail>>() {
                    @Override
                    public ObservableSource<LiveChannelDetail> apply(List<LiveChannelDetail> details) {
                        LiveChannelDetail detail = null;
                        if (!ListUtils.isEmpty(details)) {
                            detail = details.get(0);
                        }
                        return detail != null ? Observable.just(detail) : Observable.<LiveChannelDetail>error(new Throwable("getSingleChannelDetails: result is null"));
                    }
                });
    }

    @Override
    public LiveChannelModel getChannelById(String channelId) {
        // Linear search over the all-channels list from the channel cache, comparing each
        // channel's number with the argument; returns null when the cache is empty or no number
        // matches.
        List<LiveChannelModel> allChannels = getAllChannelList();
        if (!ListUtils.isEmpty(allChannels)) {
            for (LiveChannelModel channel : allChannels) {
                if (TextUtils.equals(channel.getNumber(), channelId)) {
                    return channel;
                }
            }
        }

        return null;
    }

    @Override
    public List<LiveChannelModel> getChannelsOf(LiveCategory category) {
        // History ids read the local history cache and never return null. Other ids read the
        // cached channel map and return null when the map is missing or has no entry for the id,
        // which hasPlayableChannels and hasChannelsInCategory check for.
        if (isReminderSet(category.getId())) {
            return loadHistoryChannels();
        } else {
            Map<String, List<LiveChannelModel>> channelMap = getChannelMap();
            if (channelMap == null || !channelMap.containsKey(category.getId())) {
                return null;
            }

            return channelMap.get(category.getId());
        }
    }

    @Override
    public Observable<List<LiveChannelDetail>> getChannelDetails(String date) {
        // Sends the whole cached all-channels list, which is null when the channel map has no
        // all_channels entry.
        return remoteDataSource.getChannelDetails(getAllChannelList(), date);
    }

    @Override
    public Observable<List<LiveChannelDetail>> getChannelDetailsOf(LiveCategory category, String date) {
        // The channel list comes from getChannelsOf, so a history category sends the history
        // channels.
        return remoteDataSource.getChannelDetails(getChannelsOf(category), date);
    }

    @Override
    public List<LiveCategory> getChannelCategories() {
        // Raw cast of the adapter's synchronous cache; its contents are returned as categories
        // without element checks.
        return (List) categoryAdapter.getDataSync();
    }

    @Override
    public void refreshPrograms(LiveCategory category, List<LiveAINewsProgramModel> programs, AILiveNewsDataAdapter.RefreshType refreshType) {
        // The refresh type is passed on to the news adapter's updateCategory together with the
        // category and programs.
        newsAdapter.updateCategory(category, programs, refreshType);
    }

    @Override
    public Observable<List<LiveAINewsProgramModel>> loadPrograms(String currentDate, String currentFullDate) {
        return newsAdapter.fetchFirstPage(currentDate, currentFullDate);
    }

    @Override
    public Observable<String> getStreamUrl(@NonNull LiveChannelModel channel, @NonNull String date) {
        // Delegates to playbackAdapter.getProgramsNow with the channel and date.
        return playbackAdapter.getProgramsNow(channel, date);
    }

    @Override
    public boolean isAvailable(String categoryId) {
        return remoteDataSource.isAvailable(categoryId);
    }

    @Override
    public List<LiveChannelModel> getAllChannels() {
        // Reads the local source directly, not the in-memory channel map that getAllChannelList
        // uses.
        return localDataSource.getAllChannels();
    }

    @Override
    public Observable<List<LiveProgramModel>> getProgramList(String json, String d) {
        return remoteDataSource.getProgramList(json, d);
    }

    @Override
    public void destroy() {
        // Only unsubscribes the remote source; cached adapter data is kept.
        remoteDataSource.unsubscribe();
    }

    /**
     * A channel is free when the live server lists it with is_free 1 (its channel type).
     */
    @Override
    public boolean isFreeChannel(LiveChannelModel channel) {
        // A null channel is reported as not free.
        return channel != null && channel.getChannelType() == 1;
    }

    /**
     * Get live channel list with out category type
     *
     * @return channels of the all channels category
     */
    public List<LiveChannelModel> getAllChannelList() {
        // A throwaway category carrying only the all_channels id routes the lookup through
        // getChannelsOf to that key of the cached channel map.
        LiveCategory allChannelsCategory = new LiveCategory();
        allChannelsCategory.setId("all_channels");
        return getChannelsOf(allChannelsCategory);
    }

    @Override
    public void release() {
        // Stops the news adapter's refresh task; other adapters are not touched.
        newsAdapter.stopRefreshTask();
    }

    @Override
    public void reset() {
        // Only trims the news adapter cache.
        newsAdapter.trimCache();
    }

    /**
     * Get recommended channels
     *
     * @param d date
     * @return channel list
     */
    @Override
    public Observable<List<LiveChannelModel>> getFavoriteChannels(final String d) {
        // Recommended channels for the given date come from historyAdapter.
        return historyAdapter.getRecommendChannels(d);
    }

    @Override
    public boolean isPlayable(String serviceId) {
        return remoteDataSource.isPlayable(serviceId);
    }

    @Override
    public Observable<PlayAddressModel> getPlayAddress(String playId, String enpId, String epgId) {
        return newsAdapter.fetchPlayAddress(playId, enpId, epgId);
    }

    @Override
    public Observable<PlayAddressModel> getPlaybackAddress(String channelId, String programTitle, String programId) {
        return remoteDataSource.getPlaybackAddress(channelId, programTitle, programId);
    }

    /**
     * Start initializing the live time and the live data
     *
     * @param date date
     */
    @Override
    public void setSelectedChannel(String date) {
        // initializing is set here and cleared only by selectDate's cache short-cut, its onError
        // or its onComplete, so a call made while a load runs is dropped. Both adapters are marked
        // dirty first so their caches count as stale until selectDate's results arrive.
        if (initializing) {
            LiveLog.infoLog(TAG, "data is initializing , no more initialization is required");
            return;
        }
        initializing = true;

        LiveLog.infoLog(TAG, "start init live data");

        categoryAdapter.setDirty(true);
        channelAdapter.setDirty(true);

        // Retried through RetryWithDelay with the arguments shown, and run independently of
        // selectDate; its result only updates the shared server time.
        remoteDataSource.fetchLiveTime("init_live_time")
                .retryWhen(new RetryWithDelay(3, 1000, TAG))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long serverTime) {
                        LiveUtils.updateServerTime(serverTime);
                        LiveLog.infoLog(TAG, "init live time finished");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LiveLog.errorWithThrowable(TAG, "init live time failed: ", throwable);
                    }

                    @Override
                    public void onComplete() {
                        // to do nothing
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // to do nothing
                    }
                });

        // Called right after subscribing, so data loading starts without waiting for the server
        // time.
        selectDate(date);
    }

    @Override
    public boolean isFavorite(LiveChannelModel liveChannelModel) {
        // Delegated to the remote source.
        return remoteDataSource.isFavorite(liveChannelModel);
    }

    /**
     * Get Live Category List, with the history category first when there are history channels
     *
     * @param d date
     * @return category list
     */
    @Override
    public Observable<List<LiveCategory>> getCategoriesByType(String d) {
        // With a non-empty server list, a synthetic history category goes first when the history
        // cache has entries, then the server categories that have cached channels. A null or empty
        // server list gives an empty result even when history exists. Example: server [A, B], only
        // A has cached channels, one history entry, result [history, A].
        return categoryAdapter.getCategoryList(d)
                .map(new Function<List<LiveCategory>, List<LiveCategory>>() {
                    @Override
                    public List<LiveCategory> apply(List<LiveCategory> rawCategories) {
                        final List<LiveCategory> categories = new ArrayList<>();
                        if (!ListUtils.isEmpty(rawCategories)) {
                            if (hasHistoryChannels()) {
                                LiveCategory historyCategory = new LiveCategory();
                                historyCategory.setId("history_channels");
                                // The name comes from string resources; the id is the one
                                // isReminderSet recognizes.
                                historyCategory.setName(ResourceUtil.getContext().getString(com.sccngitv.rzd.R.string.a_oprlive_history_channels_type));
                                categories.add(historyCategory);
                                LogUtils.d(TAG, "getLiveCategoryList: add CATEGORY_ID_HISTORY_CHANNELS");
                            } else {
                                LogUtils.d(TAG, "getLiveCategoryList: history channel list size is empty!");
                            }

                            for (LiveCategory category : rawCategories) {
                                // Uses the channel map as it is at mapping time, so a category
                                // whose channels are not yet cached is left out.
                                if (hasChannelsInCategory(category)) {
                                    categories.add(category);
                                }
                            }
                        }
                        return categories;
                    }
                });
    }

    @Override
    public String getProgramTitle(String programId) {
        return remoteDataSource.getProgramTitle(programId);
    }

    /**
     * Returns true at the first playback-enabled channel; a null list, or one without such a
     * channel, gives false.
     */
    public boolean hasPlayableChannels(LiveCategory category) {
        List<LiveChannelModel> channelModels = getChannelsOf(category);
        if (channelModels == null) {
            return false;
        }

        for (LiveChannelModel model : channelModels) {
            if (LiveChannelModelUtils.isPlayBackEnabled(model)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Observable<Map<LiveCategory, List<LiveAINewsProgramModel>>> getProgramsByCategory(String date) {
        // Returns the news adapter's per-category program map for the given date.
        return newsAdapter.getData(date);
    }

    /**
     * True, channel category list has elements; False, empty list
     *
     * @param category category model
     * @return If it has channel in the category
     */
    private boolean hasChannelsInCategory(LiveCategory category) {
        List<LiveChannelModel> channelList = getChannelsOf(category);
        return channelList != null && !channelList.isEmpty();
    }

    @Override
    public void onLogin(String s) {
        LiveLog.infoLog(TAG, "onLogin");
        syncUserInfo("LiveRepository-->onLogin()");
        initPingBack();
    }

    @Override
    public void onLogout(String s) {
        LiveLog.infoLog(TAG, "onLogout");
        syncUserInfo("LiveRepository-->onLogout()");
        // The partner user id is cleared before initPingBack reads it, so pingback is
        // reinitialized with that cleared id.
        ModuleApiProvider.getPartnerApi().savePartnerUserId("");
        initPingBack();
    }

    @Override
    public Observable<UpdateAINewsModel> updateNews(String id, String name, String type, String date) {
        // All four arguments go unchanged to the news adapter's getUpdateNews.
        return newsAdapter.getUpdateNews(id, name, type, date);
    }

    @Override
    public Map<LiveCategory, List<LiveAINewsProgramModel>> getAllPrograms() {
        // Raw cast of the news adapter's synchronous cache to the category-to-programs map.
        return (Map) newsAdapter.getDataSync();
    }

    @Override
    public void clearData() {
        // Replaces the news cache with a new empty insertion-ordered map.
        newsAdapter.putCache(new java.util.LinkedHashMap<LiveCategory, List<LiveAINewsProgramModel>>());
    }

    public static boolean shouldUseCache() {
        // When true, selectDate skips the network load and only clears initializing, so cached
        // category and channel data stay in place.
        return GroupAccountUtils.isDvbLive() && !LiveCheckUtils.isLoggedIn();
    }

    /**
     * Init pingback with PU_ID
     *
     */
    private void initPingBack() {
        // Sets the pu id on the params object returned by PingBack and reinitializes pingback with
        // the application context.
        String effectiveUid = ModuleApiProvider.getPartnerApi().getPartnerUserId();
        PingBack.PingBackInitParams params = PingBack.getInstance().getPingbackInitParams();
        params.mPuId = effectiveUid;

        PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), params);
    }

    private void syncUserInfo(String tag) {
        // When GroupAccountUtils.isDvbLive is false, remote requests are unsubscribed, the channel
        // cache is marked dirty and setSelectedChannel runs with the tag as its date argument;
        // that call does nothing if a load is already running. The user info push runs separately
        // whenever home AI is supported.
        if (!GroupAccountUtils.isDvbLive()) {
            destroy();
            setCategoryInitializing(true);
            setSelectedChannel(tag);
        }

        if (FeatureSupportChecker.isHomeAiSupported()) {
            ModuleApiProvider.getUserInfoSyncApi().sendUserInfo(GetInterfaceTools.getIGalaAccountManager().getOpenToken(),
                    GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
        }
    }

    /**
     * Only sets the channel adapter's dirty flag; the category adapter is not touched.
     */
    public void setCategoryInitializing(boolean value) {
        channelAdapter.setDirty(value);
    }

    @Override
    public Observable<PlayAddressModel> getLiveAddress(String currentFullDate, String playId) {
        return remoteDataSource.getLiveAddress(currentFullDate, playId);
    }

    /**
     * Initialize all the category and channel data.
     */
    @Override
    public void selectDate(final String date) {
        // Reached from setSelectedChannel or from outside callers. The cache path must clear
        // initializing itself because no subscriber runs to do it.
        if (shouldUseCache()) {
            initializing = false;
            LogUtils.d(TAG, "refreshLiveData: force use cache data, return");
            return;
        }

        // elapsedRealtime is monotonic, so the logged duration is not affected by wall-clock
        // changes.
        final long startTime = SystemClock.elapsedRealtime();

        remoteDataSource
                .getCategories("init_live_category_list")
                .concatMap(new Function<List<LiveCategory>, ObservableSource<Map<String, List<LiveChannelModel>>>>() {
                    @Override
                    public ObservableSource<Map<String, List<LiveChannelModel>>> apply(List<LiveCategory> categoryList) {
                        if (ListUtils.isEmpty(categoryList)) {
                            LogUtils.i(TAG, "init live category list：categoryList is empty");
                        } else {
                            categoryAdapter.putCache(categoryList);
                            categoryAdapter.saveToLocal(categoryList);
                            categoryAdapter.setDirty(false);
                        }
                        LogUtils.i(TAG, "init live category list finished");
                        return channelAdapter.fetchAllChannels("init_all_live_channels", date);
                    }
                })
                .retryWhen(new RetryWithDelay(3, 1000, TAG))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Map<String, List<LiveChannelModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map<String, List<LiveChannelModel>> stringListMap) {
                        // An empty map leaves the earlier channel cache and local copy untouched,
                        // but the dirty flag below is still cleared.
                        if (ListUtils.isEmpty(stringListMap)) {
                            LogUtils.e(TAG, "refreshLiveData: stringListMap is empty");
                        } else {
                            channelAdapter.putCache(stringListMap);
                            channelAdapter.saveToLocal(stringListMap);
                        }

                        channelAdapter.setDirty(false);
                        LiveLog.infoLog(TAG, "init live channel list finished");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Clears initializing so a later call can load again. Only the
                        // data_return_error and json_parse_error codes wipe the category and
                        // channel caches and the LiveUtils data; other errors leave earlier data
                        // usable.
                        initializing = false;
                        LiveLog.errorWithThrowable(TAG, "live data init Error: ", throwable);
                        if (throwable instanceof RxJavaErrorModel) {
                            String code = ((RxJavaErrorModel) throwable).getErrorCode();
                            if (TextUtils.equals("data_return_error", code)
                                    || TextUtils.equals("json_parse_error", code)) {
                                categoryAdapter.clearCache();
                                channelAdapter.clearCache();
                                LiveUtils.clearLiveDataCache();
                                LiveLog.errorWithThrowable(TAG, "Live data init exception ! Clear cache and local data.", throwable);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Clears initializing and logs the time since loading started.
                        initializing = false;
                        LiveLog.infoLog(TAG, "init all live data Complete, spend time=", (SystemClock.elapsedRealtime() - startTime));
                    }
                });
    }

    @Override
    public Observable<List<LiveProgramRecommendModel>> getRecommendPrograms(LiveChannelModel currentChannel, String date, String programId, String currentDate, String currentDateWithTimeSlot) {
        // Only the current channel's id is sent, not the whole model.
        return remoteDataSource.getRecommendPrograms(currentChannel.getId(), date, programId, currentDate, currentDateWithTimeSlot);
    }

    @Override
    public Observable<String> getTimeshiftUrl(@NonNull LiveChannelModel channel, @NonNull long programId, @NonNull String date) {
        // Delegates to playbackAdapter.getProgramsBefore with the channel, program id and date.
        return playbackAdapter.getProgramsBefore(channel, programId, date);
    }

    @Override
    public Map<String, List<LiveChannelModel>> getChannelMap() {
        // Raw cast of the channel adapter's synchronous cache; getChannelsOf and getAllChannelList
        // read through this map.
        return (Map) channelAdapter.getDataSync();
    }

    @Override
    public Observable<PlayAddressModel> getReplayAddress(PlaybackData data, String sourceType) {
        // Splits the playback data into channel id, program id, begin and end times for the remote
        // call.
        return remoteDataSource.getReplayAddress(data.getChannelId(), data.getProgramId(), data.getBeginTime(), data.getEndTime(), sourceType);
    }

    @Override
    public List<LiveAINewsProgramModel> getProgramsOf(LiveCategory category) {
        // Returns the news adapter's cached programs for the category.
        return newsAdapter.getPrograms(category);
    }

    @Override
    public List<LiveCategory> getCategories() {
        // Categories come from the news adapter, not from categoryAdapter.
        return newsAdapter.getCategories();
    }

    @Override
    public void logAction(String action) {
        // Writes the action to the info log and nothing more.
        LogUtils.i(TAG, action);
    }

    @Override
    public void cancelRequest(String tag) {
        // The tag is passed through to the remote source unchanged.
        remoteDataSource.cancelRequest(tag);
    }

    @Override
    public LiveChannelModel getChannelByNumber(String channelNumber) {
        // Iterates the local source's channel list and returns the first channel whose number
        // matches, or null when none does.
        for (LiveChannelModel channel : getAllChannels()) {
            if (TextUtils.equals(channelNumber, channel.getNumber())) {
                return channel;
            }
        }
        return null;
    }
}
