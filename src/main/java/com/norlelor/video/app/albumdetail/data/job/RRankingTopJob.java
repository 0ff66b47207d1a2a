/*
 * Loads the chart-rank entry for the current album and channel from the detail repository and puts
 * it into the view model's detail info. All request logic sits inline in the subscribe method,
 * which runs on the DetailAlbumLoader executor. The observer receives the result on the main
 * thread. A missing album, a missing repository and a null result each become an error, which only
 * disposes the observer and leaves detail info unchanged.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detailrepo.DetailRepository;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.detail.data.entity.ChartRankEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RRankingTopJob extends ActivityDetailJob {
    public RRankingTopJob(Activity activity) {
        super(activity);
    }

    @Override
    public Observable createObservable() {
        return Observable.create(new ObservableOnSubscribe<ChartRankEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<ChartRankEntity> observableEmitter) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("RRankingTopJob", " subscribe");
                }
                // A subscriber already gone at subscribe time causes no request at all.
                if (observableEmitter.isDisposed()) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("RRankingTopJob", " observableEmitter is disposed");
                    }
                    return;
                }

                Album album;
                // Same album choice as RPageInfoDataJob: the video data's album first, and the
                // view model's album only when there is no video data.
                if (DetailDataManager.getViewModel(activity).getVideoData() == null) {
                    album = DetailDataManager.getViewModel(activity).getAlbum();
                } else {
                    album = DetailDataManager.getViewModel(activity).getVideoData().getAlbum();
                }
                if (album == null) {
                    observableEmitter.onError(new Exception("album is null !!"));
                    return;
                }
                String albumId = album.qpId;
                // The numeric chnId is sent as a string; for example, channel 2 becomes "2".
                String channelId = String.valueOf(album.chnId);
                DetailRepository repository = RepositoryFactory.getRepository();
                if (repository == null) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("RRankingTopJob", "repository is null");
                    }
                    observableEmitter.onError(new Exception("repository is null"));
                    return;
                }
                // The callback emits without an isDisposed check. RxJava's create emitter ignores
                // onNext and onComplete once it is disposed.
                repository.getChartRank(albumId, channelId, new ResultCallback<ChartRankEntity>() {
                    @Override
                    public void onResult(ChartRankEntity rankingTopEntity) {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d("RRankingTopJob", new Object[]{"rankingTopEntity = ", rankingTopEntity});
                        }
                        // A null entry becomes an error rather than an empty result.
                        if (rankingTopEntity == null) {
                            observableEmitter.onError(new Exception("rankingTop is null"));
                        } else {
                            observableEmitter.onNext(rankingTopEntity);
                            observableEmitter.onComplete();
                        }
                    }
                });
            }
        })
                .subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public RxDetailObserver createObserver() {
        return new RxDetailObserver<ChartRankEntity>() {
            @Override
            public void onSubscribeAccept(Disposable d) {
            }

            @Override
            public void onCompleteAccpet() {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("Detail-Init",">>RTargetDeliveryJob MAIN == onComplete");
                }
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onNextAccpet(ChartRankEntity rankingTopEntity) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("Detail-Init",">>RTargetDeliveryJob MAIN == onNext");
                }
                // The rank entity goes to setDetailInfo, which is this job's only write to the
                // view model.
                DetailDataManager.getViewModel(activity).setDetailInfo(rankingTopEntity);
            }

            @Override
            public void onErrorAccpet(Throwable throwable) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("Detail-Init",">>RTargetDeliveryJob MAIN == Error");
                }
                // Errors only dispose; no view model state is cleared.
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
    }
}
