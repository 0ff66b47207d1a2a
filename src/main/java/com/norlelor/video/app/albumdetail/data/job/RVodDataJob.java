/*
 * Fetches a string from the repository, sending the account's auth cookie, and stores it on the
 * view model as the title of a TitleData card stamped with the job id. A null result or a missing
 * repository becomes an error, which the observer reports as status 1 through updateStatus.
 * startTime is set on subscribe and reset when the result arrives. The observer's log lines
 * therefore measure time from the result, not from the subscribe.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.app.albumdetail.data.episode.TitleData;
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

public class RVodDataJob extends AlbumIdDetailJob {
    public RVodDataJob(Activity activity, long jobId) {
        super(activity, jobId);
    }

    /**
     * The emitter is used inside the anonymous callback below, so it must be effectively final; it
     * is never reassigned.
     */
    private void loadVodData(ObservableEmitter<String> observableEmitter){
        String authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        DetailRepository detailRepository = RepositoryFactory.getRepository();
        if(detailRepository != null){
            detailRepository.getStringResult(authCookie, new ResultCallback<String>() {
                @Override
                public void onResult(String data) {
                    // elapseTime is measured from the subscribe, and then startTime moves to now.
                    // For example, subscribe at 1000 ms and a result at 1300 ms log 300; an onNext
                    // on the main thread at 1310 ms then logs 10.
                    long currentTime = System.currentTimeMillis();
                    long elapseTime = currentTime - startTime;
                    startTime = currentTime;
                    LogUtils.i("Detail-Init", ">>RVodDataJob result user time :" + elapseTime);
                    if(observableEmitter.isDisposed()){
                        LogUtils.i("RVodDataJob", " observableEmitter is disposed");
                        return;
                    }
                    // Any non-null string, including an empty one, is emitted as the title. Only
                    // null is treated as a failure.
                    if(data != null){
                        observableEmitter.onNext(data);
                        observableEmitter.onComplete();
                    }else{
                        observableEmitter.onError(new Exception("vod error"));
                    }
                }
            });
        }else{
            LogUtils.i("RVodDataJob", "repository is null");
            observableEmitter.onError(new Exception("vod error"));
        }
    }

    public Observable createObservable(){
        Observable<String> queryObservable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> observableEmitter) throws Exception {
                LogUtils.i("Detail-Init", ">>RVodDataJob subscribe");
                // This restarts the timer for each subscription before the request is sent.
                startTime = System.currentTimeMillis();
                loadVodData(observableEmitter);
            }
        });
        return queryObservable
                .subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public RxDetailObserver createObserver(){
        RxDetailObserver observer = new RxDetailObserver<String>() {
            @Override
            public void onSubscribeAccept(Disposable disposable) {
            }

            @Override
            public void onCompleteAccpet() {
                // Because the callback reset startTime, this logs the time since the result
                // arrived.
                long elapseTime = System.currentTimeMillis() - startTime  ;
                LogUtils.i("Detail-Init", ">>RVodDataJob MAIN == onComplete user time :"+elapseTime);
                if(!isDisposed()){
                    dispose();
                }
            }

            @Override
            public void onErrorAccpet(Throwable throwable) {
                LogUtils.i("Detail-Init", ">>RVodDataJob MAIN == Error user time :" + (System.currentTimeMillis() - startTime));
                if(!isDisposed()) {
                    dispose();
                }
                // Status 1 is reported here, where the episode-list jobs report 128 on error.
                updateStatus(1);
            }

            @Override
            public void onNextAccpet(String data) {
                LogUtils.i("Detail-Init", ">>RVodDataJob MAIN == onNext user time :", System.currentTimeMillis() - startTime);
                TitleData titleData = new TitleData();
                titleData.title = data;
                // The job id stamped into the card's updateTime is the same id that updateStatus
                // uses to find the request entry.
                titleData.updateTime = getJobId();
                DetailDataManager.getViewModel(activity).setCardInfo(titleData);
            }
        };
        return observer;
    }
}
