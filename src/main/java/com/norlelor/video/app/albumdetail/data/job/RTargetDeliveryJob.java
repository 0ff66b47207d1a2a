/*
 * Fetches a GuideEntity from the repository and stores it on the view model with setVipInfo.
 * loadTargetDelivery emits the entity and completes. It errors when the repository is missing or
 * answers null. createObservable subscribes on the loader executor and observes on the main
 * thread. Apart from storing the entity in onNext, the observer only logs and disposes, so a
 * failure leaves any earlier VIP info in place and reports no status.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.detail.data.entity.GuideEntity;
import com.norlelor.video.lib.share.detailrepo.DetailRepository;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RTargetDeliveryJob extends ActivityDetailJob {

    public RTargetDeliveryJob(Activity activity) {
        super(activity);
    }

    private void loadTargetDelivery(ObservableEmitter<GuideEntity> observableEmitter){
        // The final local copy lets the anonymous callback capture the emitter, since the
        // parameter is not declared final.
        final ObservableEmitter<GuideEntity> emitter = observableEmitter;
        DetailRepository detailRepository = RepositoryFactory.getRepository();
        if(detailRepository != null){
            detailRepository.getGuide(new ResultCallback<GuideEntity>() {
                @Override
                public void onResult(GuideEntity guideEntity) {
                    LogUtils.i("Detail-Init", ">>getTargetDelivery result = ", guideEntity);
                    if(emitter.isDisposed()){
                        LogUtils.i("RTargetDeliveryJob", " observableEmitter is disposed");
                        return;
                    }
                    // A null guide is turned into an error rather than emitted, so setVipInfo is
                    // never called with null.
                    if(guideEntity == null){
                        emitter.onError(new Exception("targetDelivery error"));
                    }else{
                        emitter.onNext(guideEntity);
                        emitter.onComplete();
                    }
                }
            });
        }else{
            LogUtils.i("RTargetDeliveryJob", "repository is null");
            // This branch uses the emitter parameter directly; it refers to the same emitter as
            // the captured copy.
            observableEmitter.onError(new Exception("targetDelivery error"));
        }
    }

    public Observable createObservable(){
        Observable<GuideEntity> queryObservable = Observable.create(new ObservableOnSubscribe<GuideEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<GuideEntity> observableEmitter) throws Exception {
                LogUtils.i("RTargetDeliveryJob", " subscribe");
                loadTargetDelivery(observableEmitter);
            }
        });
        return queryObservable
                .subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public RxDetailObserver createObserver(){
        RxDetailObserver observer = new RxDetailObserver<GuideEntity>() {
            @Override
            public void onSubscribeAccept(Disposable disposable) {
            }

            @Override
            public void onCompleteAccpet() {
                LogUtils.i("Detail-Init", ">>RTargetDeliveryJob MAIN == onComplete");
                if(!isDisposed()){
                    dispose();
                }
            }

            @Override
            public void onErrorAccpet(Throwable throwable) {
                LogUtils.i("Detail-Init", ">>RTargetDeliveryJob MAIN == Error");
                // Unlike the id-keyed jobs, no request status is updated here; the failure is only
                // logged.
                if(!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onNextAccpet(GuideEntity data) {
                LogUtils.i("Detail-Init", ">>RTargetDeliveryJob MAIN == onNext");
                DetailDataManager.getViewModel(activity).setVipInfo(data);
            }
        };
        return observer;
    }
}
