/*
 * Fetches purchase info for the current album and stores it in DetailDataManager. getObservable
 * records a start time and runs loadKnowledgeInfo on DetailAlbumLoader.EXECUTOR. loadKnowledgeInfo
 * queries the repository with the auth cookie and the album's qpId, then emits the
 * PurchaseInfoEntity on the main thread. The observer from getObserver stamps the entity with the
 * job id and saves it with setKnowledgeInfo, or reports status 4 on error. The inherited lastTime
 * links the timing logs of each step.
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
import com.norlelor.video.lib.share.detail.data.entity.PurchaseInfoEntity;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RKnowledgePaymentJob extends AlbumIdDetailJob {
    public RKnowledgePaymentJob(Activity activity, long jobId) {
        super(activity, jobId);
    }

    private void loadKnowledgeInfo(
            final ObservableEmitter<PurchaseInfoEntity> observableEmitter) {
        Album album = DetailDataManager.getInstance(activity).getCurrentAlbum();
        // A missing album or repository fails the stream before any request is sent.
        if (album == null) {
            observableEmitter.onError(new Exception("album null error !"));
            return;
        }
        String cookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        DetailRepository repository = RepositoryFactory.getRepository();
        if (repository == null) {
            LogUtils.d("RKnowledgePaymentJob", "repository is null");
            observableEmitter.onError(new Exception("repository is null"));
            return;
        }
        repository.getPurchaseInfo(cookie, album.qpId, new ResultCallback<PurchaseInfoEntity>() {
            @Override
            public void onResult(PurchaseInfoEntity entity) {
                long curTime = System.currentTimeMillis();
                long time = curTime - lastTime;
                // Resetting lastTime makes the observer's logs measure from this result: a result
                // at 1350 followed by onNext at 1400 logs 50.
                lastTime = curTime;
                LogUtils.d("Detail-Init", ">>RKnowledgePaymentJob onSuccess user time :", time);
                if (observableEmitter.isDisposed()) {
                    LogUtils.d("RKnowledgePaymentJob", " observableEmitter is disposed");
                    return;
                }
                // A null entity becomes an error, so the observer reports status 4 and nothing is
                // stored.
                if (entity == null) {
                    observableEmitter.onError(new Exception("getKnowledgeInfo error"));
                } else {
                    observableEmitter.onNext(entity);
                    observableEmitter.onComplete();
                }
            }
        });
    }

    public Observable getObservable() {
        return Observable.create(new ObservableOnSubscribe<PurchaseInfoEntity>() {
            @Override
            public void subscribe(ObservableEmitter<PurchaseInfoEntity> e) {
                LogUtils.d("RKnowledgePaymentJob", "subscribe");
                // Start time for the request, read by the callback's first elapsed-time log.
                lastTime = System.currentTimeMillis();
                loadKnowledgeInfo(e);
            }
        }).subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public RxDetailObserver getObserver() {
        return new RxDetailObserver<PurchaseInfoEntity>() {
            @Override
            public void onNextAccpet(PurchaseInfoEntity entity) {
                long curTime = System.currentTimeMillis();
                long time = curTime - lastTime;
                LogUtils.d("Detail-Init", ">>RKnowledgePaymentJob MAIN == onNext user time :", time);
                // updateTime carries the job id, not a clock time, tying the stored info to this
                // job.
                entity.updateTime = getJobId();
                DetailDataManager.getInstance(activity).setKnowledgeInfo(entity);
            }

            @Override
            public void onCompleteAccpet() {
                long curTime = System.currentTimeMillis();
                long time = curTime - lastTime;
                LogUtils.d("Detail-Init", ">>RKnowledgePaymentJob MAIN== onComplete user time :", time);
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onErrorAccpet(Throwable throwable) {
                long curTime = System.currentTimeMillis();
                long time = curTime - lastTime;
                LogUtils.d("Detail-Init", ">>RKnowledgePaymentJob MAIN == onError user time :", time);
                // Status 4 is reported before the subscription is disposed.
                updateStatus(4);
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onSubscribeAccept(Disposable d) {

            }
        };
    }
}
