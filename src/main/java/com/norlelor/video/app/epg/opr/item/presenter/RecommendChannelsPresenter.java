/*
 * Loads recommended live channels off the main thread and turns them into a list for the attached
 * view. getRecommendChannels stores the wanted count and subscribes to the provider's fetch.
 * RecommendObserver passes each result to onRecommendChannelsLoaded, or an empty list on error.
 * That method drops unavailable channels, tops the list up from the category cache, falls back to
 * the full channel list, resolves each entry through the provider, and delivers the result only to
 * an active view. Subscriptions are collected in disposables and released in onActivityDestroy.
 */
package com.norlelor.video.app.epg.opr.item.presenter;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveDataProvider;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RecommendChannelsPresenter implements RecommendPresenter {
    private LiveDataProvider dataProvider = LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created once and reused for every request, so every subscription reports back to this
     * presenter.
     */
    private RecommendObserver observer = new RecommendObserver(this);
    private String recommendRequestKey = "get_live_recommend_channels";
    /**
     * Target size of the list. Each getRecommendChannels call sets it, and every filling step
     * reads it.
     */
    private int requestCount;
    private RecommendView view;

    /**
     * Holds the presenter through a WeakReference. Callbacks that arrive after the presenter has
     * been collected are ignored.
     */
    private static class RecommendObserver implements Observer<List<LiveChannelModel>> {
        private WeakReference<RecommendChannelsPresenter> presenterRef;

        public RecommendObserver(RecommendChannelsPresenter recommendChannelsPresenter) {
            this.presenterRef = new WeakReference(recommendChannelsPresenter);
        }

        @Override
        public void onSubscribe(Disposable d) {
            LogUtils.i("Live/LiveRecommendChannelsPresenter", "GetRecommendChannelsObserver: onSubscribe");
            RecommendChannelsPresenter presenter = this.presenterRef.get();
            if (presenter != null) {
                presenter.addDisposable(d);
            }
        }

        @Override
        public void onNext(List<LiveChannelModel> recommendChannelModels) {
            RecommendChannelsPresenter presenter = this.presenterRef.get();
            if (presenter != null) {
                presenter.onRecommendChannelsLoaded(recommendChannelModels);
            }
        }

        @Override
        public void onError(Throwable e) {
            LogUtils.e("Live/LiveRecommendChannelsPresenter", "GetRecommendChannelsObserver: onError", e);
            // An error is turned into an empty result, so the cache fallback and the all-channel
            // fallback still run.
            onNext(Collections.emptyList());
        }

        @Override
        public void onComplete() {
            LogUtils.i("Live/LiveRecommendChannelsPresenter", "GetRecommendChannelsObserver: onComplete");
        }
    }

    private List<LiveChannelModel> getCachedChannels() {
        List<LiveChannelModel> availableChannels = this.dataProvider.getChannelsByCategory("LiveRecommendChannelsPresenter-->getRecommendChannelsFromAll()");
        if (!ListUtils.isEmpty(availableChannels)) {
            // Trims the list to the requested count; for example, 10 cached channels with
            // requestCount 4 give the first 4. The sublist is a view of the provider's list.
            return availableChannels.size() > this.requestCount ? availableChannels.subList(0, this.requestCount) : availableChannels;
        } else {
            return Collections.emptyList();
        }
    }

    private List<LiveChannelModel> getAllChannels() {
        return this.dataProvider.getChannelList();
    }

    private void onRecommendChannelsLoaded(List<LiveChannelModel> recommendChannelModels) {
        // Copies the input, so removing offline channels does not change the list that the
        // observable emitted.
        List<LiveChannelModel> showList = new ArrayList(recommendChannelModels);
        List<LiveChannelModel> cacheChannelList;
        if (ListUtils.isEmpty(showList)) {
            LogUtils.i("Live/LiveRecommendChannelsPresenter", "Get recommend channels from cache is empty!");
            showList = getCachedChannels();
        } else {
            LogUtils.i("Live/LiveRecommendChannelsPresenter", "onRequestLiveRecChnSuccess: recommendChannelModels.size=", Integer.valueOf(recommendChannelModels.size()));
            ListIterator<LiveChannelModel> iterator = showList.listIterator();
            while (iterator.hasNext()) {
                LiveChannelModel channel = iterator.next();
                if (!this.dataProvider.isChannelAvailable(channel.getId())) {
                    iterator.remove();
                    LogUtils.i("Live/LiveRecommendChannelsPresenter", "remove offline channel, channelModel=", channel);
                }
            }
        }
        // Tops up a short list. For example, requestCount 6 with 4 online recommendations adds up
        // to 2 cached channels that are not already present, in cache order.
        if (showList.size() < this.requestCount) {
            cacheChannelList = this.dataProvider.getChannelsByCategory("LiveRecommendChannelsPresenter-->onRequestLiveRecChnSuccess()");
            LogUtils.i("Live/LiveRecommendChannelsPresenter", "Get recommend channels from cache, showList.size=", Integer.valueOf(showList.size()), ", requestChannelsSize=", Integer.valueOf(this.requestCount), ", cacheChannelList=", cacheChannelList);
            for (LiveChannelModel cacheChannel : cacheChannelList) {
                if (showList.size() >= this.requestCount) {
                    break;
                } else if (!showList.contains(cacheChannel)) {
                    showList.add(cacheChannel);
                }
            }
        }
        if (ListUtils.isEmpty(showList)) {
            LogUtils.i("Live/LiveRecommendChannelsPresenter", "Get recommend channels from all channels is empty!");
            // This last fallback is not trimmed to requestCount.
            showList = getAllChannels();
        }
        cacheChannelList = new ArrayList();
        if (ListUtils.isEmpty(showList)) {
            LogUtils.i("Live/LiveRecommendChannelsPresenter", "Get recommend channels from default is empty!");
            cacheChannelList = Collections.emptyList();
        } else {
            for (LiveChannelModel showChannel : showList) {
                // Each entry is replaced by the provider's resolved model, and the shown entry's
                // logo URL is copied onto it.
                LiveChannelModel resolveChannel = this.dataProvider.resolveChannel(showChannel);
                resolveChannel.setLogoUrl(showChannel.getLogoUrl());
                cacheChannelList.add(resolveChannel);
            }
        }
        // Results for a detached or inactive view are discarded.
        if (this.view != null && this.view.isActive()) {
            LogUtils.i("Live/LiveRecommendChannelsPresenter", "Get recommend channels success: size=", Integer.valueOf(cacheChannelList.size()));
            this.view.onGetRecommendChannelsSuccess(cacheChannelList);
        }
    }

    private void addDisposable(Disposable disposable) {
        this.disposables.add(disposable);
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void attachView(RecommendView view) {
        this.view = view;
    }

    @Override
    public void getRecommendChannels(int requestCount) {
        LogUtils.i("Live/LiveRecommendChannelsPresenter", "getRecommendChannels");
        this.requestCount = requestCount;
        // The request key is set as the current channel id before the fetch is made with the same
        // key.
        this.dataProvider.setCurrentChannelId(this.recommendRequestKey);
        this.dataProvider.fetchChannels(this.recommendRequestKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this.observer);
    }

    @Override
    public void onActivityDestroy() {
        LogUtils.i("Live/LiveRecommendChannelsPresenter", "onActivityDestroy");
        // Once disposed, the CompositeDisposable disposes any later additions immediately, so a
        // subscription made after this point is cancelled at once.
        this.disposables.dispose();
        this.disposables.clear();
    }
}
