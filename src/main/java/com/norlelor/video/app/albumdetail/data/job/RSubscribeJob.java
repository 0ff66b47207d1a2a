/*
 * Asks the repository whether the current album is on presale for the signed-in account and stores
 * the Boolean answer as the view model's pending-request flag. The request is keyed by the album's
 * qpId, the account UID and the API config's passport id. createSubscribeObservable runs it on the
 * loader executor, delivers on the main thread and keeps the built observable in a field. The
 * observer stores each answer. On error it resets the flag to false. The job has no job id and
 * reports no status.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.detailrepo.DetailRepository;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RSubscribeJob extends ActivityDetailJob {

    /**
     * Replaced by the newly built observable on every call to createSubscribeObservable.
     */
    private Observable subscribeObservable;
    /**
     * Every log line in this job uses this tag.
     */
    private String logTag = "RUpdateRemindJob";

    public RSubscribeJob(Activity activity) {
        super(activity);
    }

    public Observable createSubscribeObservable() {

        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> observableEmitter) throws Exception {
                LogUtils.i(logTag, "subscribe");
                String uid = GetInterfaceTools.getIGalaAccountManager().getUID();
                Album album = DetailDataManager.getViewModel(activity).getAlbum();
                // A missing album ends the stream with an error, which makes the observer set the
                // pending-request flag to false.
                if(album == null){
                    observableEmitter.onError(new Exception("album is Null"));
                    return;
                }
                DetailRepository detailRepository = RepositoryFactory.getRepository();
                if (detailRepository != null) {
                    detailRepository.checkPresale(album.qpId, uid, TVApiConfig.get().getPassportId(), new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean aBoolean) {
                            LogUtils.i(logTag, "checkSubscribe result = ", aBoolean);
                            // The repository answers asynchronously. A disposed emitter means the
                            // subscriber is gone, so the answer is dropped without completing the
                            // stream.
                            if(observableEmitter.isDisposed()){
                                LogUtils.i(logTag, " observableEmitter is disposed");
                                return;
                            }
                            observableEmitter.onNext(aBoolean);
                            observableEmitter.onComplete();
                        }
                    });
                }else{
                    LogUtils.i(logTag, "repository is null");
                    // A missing repository is also reported as an error, so the pending flag ends
                    // up false.
                    observableEmitter.onError(new Exception("repository is null"));
                }

            }
        });
        subscribeObservable = observable
                .subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
        return subscribeObservable;
    }

    public RxDetailObserver createObserver(){
        RxDetailObserver observer =  new RxDetailObserver<Boolean>() {
            @Override
            public void onSubscribeAccept(Disposable disposable) {

            }

            @Override
            public void onCompleteAccpet() {
                if(!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onErrorAccpet(Throwable throwable) {
                // Disposal and the flag reset share one try block. If either step throws, the
                // exception is swallowed and the incoming throwable's stack trace is printed
                // instead.
                try {
                    if(!isDisposed()) {
                        dispose();
                    }
                    DetailDataManager.getViewModel(activity).setPendingRequest(false);
                }catch (Exception e){
                    throwable.printStackTrace();
                }

            }

            @Override
            public void onNextAccpet(Boolean state) {
                // The flag takes the repository's answer directly, true or false.
                DetailDataManager.getViewModel(activity).setPendingRequest(state);
            }
        };
        return observer;
    }
}
