/*
 * Fetches the viewing-card price data for the current album from the detail repository. It hands
 * the data to the view model as related info, stamped with this job's id. The request runs on the
 * DetailAlbumLoader executor, and results reach the observer on the main thread. useTvQid chooses
 * between a lookup by tvQid alone and one by auth cookie, qpId and tvQid. startTime is set at
 * subscribe, so each observer callback can log the elapsed time in debug builds.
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
import com.norlelor.video.lib.share.detail.data.entity.ViewingCardEntity;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RPriceInfoJob extends AlbumIdDetailJob {
    /**
     * Holds the Observable built by the last createObservable call; each call replaces it.
     */
    private Observable observable;
    /**
     * Fixed at construction; it selects which repository lookup requestPriceInfo makes.
     */
    private boolean useTvQid;

    public RPriceInfoJob(Activity activity, long updateTime, boolean useTvQid) {
        super(activity, updateTime);
        this.useTvQid = useTvQid;
    }

    private void requestPriceInfo(final ObservableEmitter<ViewingCardEntity> observableEmitter) {
        final Album album = DetailDataManager.getViewModel(activity).getAlbum();
        // With no album nothing is requested, and the error reaches onErrorAccpet, which calls
        // updateStatus(2).
        if (album == null) {
            LogUtils.e("RPriceInfoJob", "request :invalid info!");
            observableEmitter.onError(new NullPointerException("invalid info!"));
            return;
        }

        // The cookie is read even when useTvQid is set, although then only tvId is sent.
        String authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        String qipuId = album.qpId;
        String tvId = album.tvQid;
        final DetailRepository versionedRepository = RepositoryFactory.getRepository();
        if (versionedRepository == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("RPriceInfoJob", "repository is null");
            }
            observableEmitter.onError(new Exception("repository is null"));
            return;
        }

        ResultCallback<ViewingCardEntity> resultCallback = new ResultCallback<ViewingCardEntity>() {
            @Override
            public void onResult(ViewingCardEntity priceCellEntity) {
                // An answer that arrives after dispose is dropped without emitting.
                if (observableEmitter.isDisposed()) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("RPriceInfoJob", " observableEmitter is disposed");
                    }
                    return;
                }

                // A null entity becomes an error, so the view model's related info keeps its
                // earlier value.
                if (priceCellEntity == null) {
                    observableEmitter.onError(new Exception("price result exception "));
                } else {
                    observableEmitter.onNext(priceCellEntity);
                    observableEmitter.onComplete();
                }
            }
        };
        // For example, useTvQid true sends only album.tvQid, while false sends the cookie, qpId
        // and tvQid.
        if (useTvQid) {
            versionedRepository.getViewingCard(tvId, resultCallback);
        } else {
            versionedRepository.getViewingCardByPid(authCookie, qipuId, tvId, resultCallback);
        }
    }

    @Override
    public Observable createObservable() {
        observable = Observable.create(new ObservableOnSubscribe<ViewingCardEntity>() {
            @Override
            public void subscribe(ObservableEmitter<ViewingCardEntity> observableEmitter) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("RPriceInfoJob", "subscribe");
                }
                // startTime is set on the executor thread at subscribe and read on the main thread
                // by the observer. Each logged time therefore spans the request plus the switch to
                // the main thread.
                startTime = System.currentTimeMillis();
                requestPriceInfo(observableEmitter);
            }
        })
                .subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    @Override
    public RxDetailObserver createObserver() {
        return new RxDetailObserver<ViewingCardEntity>() {
            @Override
            public void onSubscribeAccept(Disposable d) {
            }

            @Override
            public void onCompleteAccpet() {
                long userTime = System.currentTimeMillis() - startTime;
                if (LogUtils.mIsDebug) {
                    LogUtils.d("Detail-Init", new Object[]{">>RPriceInfoJob MAIN == onComplete user time :", userTime});
                }
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onNextAccpet(ViewingCardEntity priceCellEntity) {
                long userTime = System.currentTimeMillis() - startTime;
                if (LogUtils.mIsDebug) {
                    LogUtils.d("Detail-Init", new Object[]{">>RPriceInfoJob MAIN == onNext user time :", userTime});
                }
                // The entity carries this job's id in updateTime before it is stored, so the
                // stored value records which job produced it.
                priceCellEntity.updateTime = RPriceInfoJob.this.getJobId();
                DetailDataManager.getViewModel(activity).setRelatedInfo(priceCellEntity);
            }

            @Override
            public void onErrorAccpet(Throwable exception) {
                long userTime = System.currentTimeMillis() - startTime;
                if (LogUtils.mIsDebug) {
                    LogUtils.d("Detail-Init", new Object[]{">>RPriceInfoJob MAIN == onError user time :", userTime});
                }
                if (!isDisposed()) {
                    dispose();
                }
                // Errors report status 2 through the job's updateStatus and leave the view model
                // untouched.
                updateStatus(2);
            }
        };
    }
}
