/*
 * Keeps the recommended channel list in memory, backed by a disk copy and a LiveCheckTimer whose
 * process callback calls initRecommendChannels. getRecommendChannels answers from memory when it
 * holds channels and otherwise fetches from the remote source. A successful fetch updates memory,
 * saves to disk and restarts the timer on an io thread. A failed fetch restarts the timer and
 * falls back to the disk copy, filling memory from it when that copy is not empty. The timer
 * interval is the server value, or one day by default.
 */
package com.norlelor.video.app.opr.live.data.adapter;

import android.support.annotation.NonNull;

import com.norlelor.video.app.opr.log.LiveConfig;
import com.norlelor.video.app.opr.livecore.data.source.remote.tvserver.recommend.RecommendChannelSource;
import com.norlelor.video.app.opr.live.check.LiveCheckTimer;
import com.norlelor.video.app.opr.live.check.TimerCallback;
import com.norlelor.video.app.opr.live.data.source.local.LiveLocalDataSource;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;
import com.norlelor.video.lib.share.utilsopr.rxjava.RetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RecommendChannelsDataAdapter implements TimerCallback {
    /**
     * Volatile so that a list set on an io thread is seen by readers on other threads;
     * updateMemoryCache swaps in a new list rather than changing the current one.
     */
    private volatile List<LiveChannelModel> channelCache;
    private final LiveCheckTimer channelChecker;
    private final LiveLocalDataSource localSource;
    private final RecommendChannelSource remoteSource;

    public RecommendChannelsDataAdapter(@NonNull LiveLocalDataSource localSource, @NonNull RecommendChannelSource remoteSource) {
        this.localSource = localSource;
        this.remoteSource = remoteSource;
        // The interval is read once, when the adapter is built.
        this.channelChecker = new LiveCheckTimer(getCacheDuration(), this);
    }

    private long getCacheDuration() {
        int serverInterval = LiveConfig.getRecChannelInterval();
        return serverInterval > 0 ? (long) serverInterval : 86400000;
    }

    // Falls back to the disk cache when the remote request fails.
    private Observable<List<LiveChannelModel>> fetchRecommendChannels(String requestTag) {
        final Observable<List<LiveChannelModel>> remoteData = this.remoteSource.getRecommendChannels(requestTag, 4);
        return remoteData.doOnNext(new Consumer<List<LiveChannelModel>>() {
            @Override
            public void accept(final List<LiveChannelModel> channels) throws Exception {
                // Memory, disk and the timer are updated on an io thread, so the subscriber may
                // receive the list first; the timer restarts only after the disk save.
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i("Live/Data/RecommendChannelsDataAdapter", "Get recommend channels from remote success!");
                        RecommendChannelsDataAdapter.this.updateMemoryCache(channels);
                        RecommendChannelsDataAdapter.this.saveToDiskCache(channels);
                        RecommendChannelsDataAdapter.this.channelChecker.restart();
                    }
                });
            }
        }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends List<LiveChannelModel>>>() {
            @Override
            public ObservableSource<? extends List<LiveChannelModel>> apply(Throwable throwable) throws Exception {
                LogUtils.e("Live/Data/RecommendChannelsDataAdapter", "Get recommend channels from remote failure: ", throwable);
                // The timer is restarted on failure as well as on success, before the disk
                // fallback is read.
                RecommendChannelsDataAdapter.this.channelChecker.restart();
                return RecommendChannelsDataAdapter.this.localSource.observeRecommendChannels().doOnNext(new Consumer<List<LiveChannelModel>>() {
                    @Override
                    public void accept(List<LiveChannelModel> cache) throws Exception {
                        // An empty disk copy is still emitted but leaves memory as it was, so when
                        // memory was empty the next getRecommendChannels goes remote again.
                        if (!ListUtils.isEmpty((List<?>) cache)) {
                            RecommendChannelsDataAdapter.this.updateMemoryCache(cache);
                        }
                        LogUtils.i("Live/Data/RecommendChannelsDataAdapter", "disk cache is ready, cache size=", Integer.valueOf(cache.size()));
                    }
                });
            }
        });
    }

    private boolean isMemoryCacheEmpty() {
        return ListUtils.isEmpty(this.channelCache);
    }

    private void updateMemoryCache(List<LiveChannelModel> channels) {
        // A null list is ignored and the previous cache is kept.
        if (channels != null) {
            this.channelCache = new ArrayList<LiveChannelModel>(channels);
        }
    }

    private void saveToDiskCache(List<LiveChannelModel> channels) {
        this.localSource.saveRecommendChannels(channels);
    }

    public Observable<List<LiveChannelModel>> getRecommendChannels(String tag) {
        LogUtils.i("Live/Data/RecommendChannelsDataAdapter", "getLiveRecommendChannels");
        if (isMemoryCacheEmpty()) {
            LogUtils.i("Live/Data/RecommendChannelsDataAdapter", "memory cache is empty,get recommend channels from remote server");
            return fetchRecommendChannels(tag);
        }
        LogUtils.i("Live/Data/RecommendChannelsDataAdapter", "memory cache is ready, cache size=", Integer.valueOf(this.channelCache.size()));
        // This hands out the cache list itself; later refreshes replace it with a new list.
        return ObservableHelper.createSuccess(this.channelCache);
    }

    public void initRecommendChannels() {
        // A remote error alone never reaches retryWhen, because onErrorResumeNext turns it into
        // the disk fallback; an error from that fallback does trigger a resubscription to the
        // whole chain.
        fetchRecommendChannels("init_live_recommend_channels").retryWhen(new RetryWithDelay(3, 1000, "Live/Data/RecommendChannelsDataAdapter")).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<LiveChannelModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<LiveChannelModel> liveChannelModels) {
                LogUtils.i("Live/Data/RecommendChannelsDataAdapter", "init live recommend channels onNext!");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("Live/Data/RecommendChannelsDataAdapter", "init live recommend channels failure!", e);
            }

            @Override
            public void onComplete() {
                LogUtils.i("Live/Data/RecommendChannelsDataAdapter", "init live recommend channels success!");
            }
        });
    }

    @Override
    public void process() {
        initRecommendChannels();
    }
}
