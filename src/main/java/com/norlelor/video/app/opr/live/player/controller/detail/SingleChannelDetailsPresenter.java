/*
 * Loads one channel's program detail and hands it to the attached view on the main thread. Each
 * request subscribes to the data source's detail stream for the channel and merges it with the
 * detail cached in LivePlayerDataProvider. The cached value is emitted on an io thread only until
 * the data source delivers its first item. Valid results are passed to the view and saved back
 * into that cache, and results are dropped once the view is released or inactive. Repeat requests
 * for the same model within one second are ignored.
 */
package com.norlelor.video.app.opr.live.player.controller.detail;

import android.os.SystemClock;
import android.text.TextUtils;

import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.data.model.LiveChannelDetail;
import com.norlelor.video.app.opr.live.player.controller.LivePlayerDataProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.utilsopr.rxjava.BasePresenter;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SingleChannelDetailsPresenter
        extends BasePresenter<LiveChannelDetail>
        implements ChannelDetailPresenter {

    private static final String TAG = "Live/LiveSingleChannelDetailsPresenter";
    private final LiveDataSource dataProvider;
    private SingleChannelDetailsView view;
    private LiveChannelModel currentChannel;
    /**
     * The same key is passed to the data source for every request and to isAvailable in load,
     * cancel and release.
     */
    private String requestKey = "single_details";
    /**
     * Set after subscribing, so the duplicate window counts from the end of the previous request's
     * setup.
     */
    private long lastRequestTime = 0L;


    public SingleChannelDetailsPresenter(LiveDataSource dataProvider) {
        this.dataProvider = dataProvider;
    }


    /**
     * Emits whatever detail the shared LivePlayerDataProvider currently holds for the id;
     * onSuccess stores into that same holder.
     */
    private Observable<LiveChannelDetail> createDetailObservable(final String channelId) {
        return Observable.create(new ObservableOnSubscribe<LiveChannelDetail>() {
            @Override
            public void subscribe(ObservableEmitter<LiveChannelDetail> emitter) {
                ObservableHelper.emitSuccess(emitter, LivePlayerDataProvider.getInstance().getChannelDetail(channelId));

            }
        });
    }

    @Override
    public void loadSingleChannelDetails(final LiveChannelModel channelModel) {
        // Uses elapsed real time for the one-second duplicate window.
        long currentTime = SystemClock.elapsedRealtime();

        if (channelModel == null) {
            LogUtils.e(TAG, "loadSingleChannelDetails: channelModel is null!");
            return;
        }

        // The comparison is by reference, so an equal but separate model object is always
        // reloaded. Example: same object at 5000 ms, then at 5800 ms, gives a gap of 800, which is
        // ≤1000, so the call is skipped; at 6100 ms the gap is 1100 and the request proceeds.
        if (currentChannel == channelModel && currentTime - lastRequestTime <= 1000) {
            LogUtils.e(TAG, "loadSingleChannelDetails: channelModel is already request in 1s");
            return;
        }

        currentChannel = channelModel;

        LogUtils.i(TAG, "loadSingleChannelDetails: request channel=", channelModel);
        dataProvider.isAvailable(requestKey);

        // Errors from the data source are logged and turned into a stream that never emits, so
        // they do not reach onFailure, and the cached branch can still deliver a value.
        dataProvider.getChannelDetail(currentChannel, requestKey).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends LiveChannelDetail>>() {
            @Override
            public ObservableSource<? extends LiveChannelDetail> apply(Throwable throwable) {
                LogUtils.e(TAG, "onErrorResumeNext: ", throwable);
                return Observable.never();

            }
        }).publish(new Function<Observable<LiveChannelDetail>, ObservableSource<LiveChannelDetail>>() {
            @Override
            public ObservableSource<LiveChannelDetail> apply(Observable<LiveChannelDetail> upstream) {

                LogUtils.i(TAG, "publish: merge cache and network data");
                // publish shares one subscription to the data-source stream. takeUntil ends the
                // cache lookup as soon as that stream emits, so a late cached value cannot follow
                // fresher data.
                return Observable.merge(
                        upstream,
                        createDetailObservable(channelModel.getId())
                                .subscribeOn(Schedulers.io())
                                .takeUntil(upstream)
                );
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterObserver(TAG, newRequestId(), this));
        lastRequestTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void release() {
        // Clearing the view makes onSuccess and onFailure return early for results still in
        // flight.
        super.release();
        dataProvider.isAvailable(requestKey);
        view = null;
    }

    @Override
    public void cancelRequest() {
        dataProvider.isAvailable(requestKey);
    }

    @Override
    public void attachView(SingleChannelDetailsView singleChannelDetailsView) {
        this.view = singleChannelDetailsView;
    }


    @Override
    public void onFailure(Throwable throwable) {
        if (view == null || !view.isActive()) {
            return;
        }

        view.onLoadSingleChannelDetailsFailure();
    }

    @Override
    public void onSuccess(LiveChannelDetail channelDetail) {
        if (view == null || !view.isActive()) {
            return;
        }

        // A missing channel id is reported as a failure, because the view matches details to its
        // current channel by that id.
        if (channelDetail == null || TextUtils.isEmpty(channelDetail.getChannelId())) {
            LogUtils.e(TAG, "loadSingleChannelDetails: channel detail is null, request channel=", currentChannel);
            view.onLoadSingleChannelDetailsFailure();
            return;
        }

        view.onLoadSingleChannelDetailsSuccess(channelDetail);
        // Saved only after a valid result, so the next request for this channel can show it
        // immediately through createDetailObservable.
        LivePlayerDataProvider.getInstance().saveChannelDetail(channelDetail);
    }
}
