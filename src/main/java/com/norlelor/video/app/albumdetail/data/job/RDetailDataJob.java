/*
 * Loads the EPG album detail for the album held by the detail view model through
 * ShareDataManager.getEpgAlbumInfo and wraps it in DetailData stamped with the job id. It has two
 * entry points. The stream built by createObservable runs requestDetailData on the loader
 * executor, which stores the DetailData on the view model with setVideoData inside the loader
 * callback and then completes. deliver instead hands the DetailData to a caller's ResultCallback
 * and caches the album info in AlbumInfoCache on the way. Both choose the id the same way: tvQid
 * when the intent marks a single detail, otherwise qpId. Stream errors dispose and call
 * updateStatus(64). The stream never emits onNext, so the observer's onNext is never reached.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.app.albumdetail.data.episode.DetailData;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.utils.debug.FakeExceptionHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.detail.data.ShareDataManager;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;
import com.norlelor.video.lib.share.detail.utils.AlbumInfoCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * EPG详情页接口请求的Job
 */
public class RDetailDataJob extends AlbumIdDetailJob<DetailData> {

    /**
     * Supplied by the constructor and used by both the stream path and deliver.
     */
    private ShareDataManager detailLoader;

    /**
     * Set by createObservable and returned by it, so it holds the most recently built stream.
     */
    private Observable detailObservable;

    public RDetailDataJob(Activity activity, long uniqueId, ShareDataManager loader) {
        super(activity, uniqueId);
        detailLoader = loader;
    }

    @Override
    public Observable createObservable() {
        detailObservable = Observable
                .create(new ObservableOnSubscribe<AlbumDetailInfo>() {
                    @Override
                    public void subscribe(final ObservableEmitter<AlbumDetailInfo> emitter) {
                        LogUtils.i("Detail-Init", ">>RDetailDataJob subscribe");
                        Album album = DetailDataManager.getViewModel(activity).getAlbum();
                        if (album == null) {
                            emitter.onError(new NullPointerException("album error !!!"));
                            return;
                        }
                        String tvId;
                        // A single-detail intent is keyed by tvQid; every other intent is keyed by
                        // qpId.
                        if (DetailConfig.isSingleDetail(activity.getIntent())) {
                            tvId = album.tvQid;
                        } else {
                            tvId = album.qpId;
                        }
                        // Starts the timer just before the request; the loader callback logs
                        // against it.
                        lastTime = System.currentTimeMillis();
                        requestDetailData(tvId, emitter);
                    }
                }).subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
        return detailObservable;
    }

    @Override
    public RxDetailObserver createObserver() {
        return new RxDetailObserver<AlbumDetailInfo>() {
            @Override
            public void onSubscribeAccept(Disposable d) {

            }

            @Override
            public void onNextAccpet(AlbumDetailInfo albumData) {
                // No value is stored here, because requestDetailData already writes to the view
                // model before completing.
                LogUtils.i("Detail-Init", ">>RDetailDataJob MAIN == onNext time :", (System.currentTimeMillis() - lastTime));
            }

            @Override
            public void onErrorAccpet(Throwable throwable) {
                LogUtils.i("Detail-Init", ">>RDetailDataJob MAIN == onError time :", (System.currentTimeMillis() - lastTime));
                if (!isDisposed()) {
                    dispose();
                }

                // On this stream an error comes only from a missing album or from the
                // fake-exception branch in requestDetailData.
                updateStatus(64);
            }

            @Override
            public void onCompleteAccpet() {
                LogUtils.i("Detail-Init", ">>RDetailDataJob MAIN == onComplete time :", (System.currentTimeMillis() - lastTime));
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
    }

    @Override
    protected void deliver(final ResultCallback<DetailData> observer) {
        LogUtils.i("Detail-Init", ">>RDetailDataJob onRun");
        // A null observer returns before anything is requested.
        if (observer == null) {
            LogUtils.e("RDetailDataJob", "observer is null");
            return;
        }

        Album album = DetailDataManager.getViewModel(activity).getAlbum();

        if (album == null) {
            LogUtils.e("RDetailDataJob", "album is null");
            observer.onResult(null);
            return;
        }

        String tvId;
        if (DetailConfig.isSingleDetail(activity.getIntent())) {
            tvId = album.tvQid;
        } else {
            tvId = album.qpId;
        }
        lastTime = System.currentTimeMillis();
        detailLoader.getEpgAlbumInfo(tvId, true, new ResultCallback<AlbumDetailInfo>() {
            @Override
            public void onResult(AlbumDetailInfo albumDetailInfo) {
                long onSuccessTime = System.currentTimeMillis();
                long used = onSuccessTime - lastTime;
                lastTime = onSuccessTime;
                LogUtils.i("Detail-Init", ">>RDetailDataJob onRun onSuccess time :", used);
                if (albumDetailInfo == null) {
                    observer.onResult(null);
                } else {
                    // Caching happens before the fake-exception check, so the cache holds the info
                    // even when the observer receives null.
                    AlbumInfoCache.getInstance().cacheAlbumInfo(albumDetailInfo);
                    if (FakeExceptionHelper.getFakeException() != null) {
                        observer.onResult(null);
                        return;
                    }
                    DetailData data = new DetailData();
                    // DetailData.updateTime carries the job id, not a timestamp.
                    data.updateTime = getJobId();
                    data.detail = albumDetailInfo;
                    observer.onResult(data);
                }
            }
        });
    }

    private void requestDetailData(String tvId, final ObservableEmitter<AlbumDetailInfo> emitter) {
        detailLoader.getEpgAlbumInfo(tvId, true, new ResultCallback<AlbumDetailInfo>() {
            @Override
            public void onResult(AlbumDetailInfo albumDetailInfo) {
                long onSuccessTime = System.currentTimeMillis();
                long used = onSuccessTime - lastTime;
                lastTime = onSuccessTime;
                LogUtils.i("Detail-Init", ">>RDetailDataJob onRun onSuccess time :", used);
                // A null result still stores a DetailData whose detail is null and completes
                // normally, so updateStatus is not called; deliver reports the same case as a
                // plain null instead.
                if (albumDetailInfo == null) {
                    final DetailData data = new DetailData();
                    data.updateTime = getJobId();
                    data.detail = null;
                    DetailDataManager.getViewModel(activity).setVideoData(data);
                    emitter.onComplete();
                } else {
                    // The fake exception is checked only when a result exists, and it fails the
                    // stream, which leads to updateStatus(64); this path does not write to
                    // AlbumInfoCache.
                    if (FakeExceptionHelper.getFakeException() != null) {
                        emitter.onError(
                                new NullPointerException("fakeException "));
                        return;
                    }
                    final DetailData data = new DetailData();
                    data.updateTime = getJobId();
                    data.detail = albumDetailInfo;
                    // The view model is written from the loader callback rather than from the
                    // observer, so this write does not pass through the main-thread hop set by
                    // observeOn.
                    DetailDataManager.getViewModel(activity).setVideoData(data);

                    emitter.onComplete();
                }
            }
        });
    }
}
