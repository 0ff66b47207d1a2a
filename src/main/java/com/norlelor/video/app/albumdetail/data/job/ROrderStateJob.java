/*
 * Checks the subscribe state that the subscribe provider reports for the current album and stores
 * it in the view model's ended flag. createObservable runs requestOrderState on the
 * DetailAlbumLoader executor and delivers on the Android main thread, where the observer from
 * createObserver writes the value. The answer comes through a SubscribeStateObserver registered
 * with the provider, not through the API callback, whose onSuccess is empty. The callback's
 * onException is the only path in that callback that ends the stream.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.app.albumdetail.utils.DetailTools;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.subscribe.SubscribeStateObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ROrderStateJob extends ActivityDetailJob {
    public ROrderStateJob(Activity activity) {
        super(activity);
    }

    /**
     * Two preconditions emit errors before the provider is touched: a missing album and a user who
     * is not logged in. Both reach onErrorAccpet, which sets ended to false.
     */
    private void requestOrderState(final ObservableEmitter<Boolean> observableEmitter) {
        final Album album = DetailDataManager.getViewModel(activity).getAlbum();
        if (album == null) {
            observableEmitter.onError(new NullPointerException("album == null"));
            return;
        }

        if (!DetailTools.isLogin2(activity)) {
            observableEmitter.onError(new IllegalStateException("please login first!"));
            return;
        }

        // The request API takes an array, but only this album's id is asked for.
        final String[] qpIds = {String.valueOf(album.qpId)};
        final SubscribeStateObserver observer = new SubscribeStateObserver() {

            @Override
            public void onSubscribeStateChanged(String qpId, int state) {
                // The observer unregisters on its first notification, before the id check, so it
                // handles at most one notification.
                GetInterfaceTools.getISubscribeProvider().removeObserver(this);
                if (observableEmitter.isDisposed()) {
                    LogUtils.d("ROrderStateJob", "observableEmitter is disposed");
                    return;
                }

                // Only a notification for this album's id emits. For example, state 1 emits true,
                // and any other state such as 0 emits false.
                if (qpId == null || !qpId.equals(album.qpId)) {
                    return;
                }

                observableEmitter.onNext(state == 1);
                observableEmitter.onComplete();
            }
        };

        // The observer is registered before the request is sent, so a notification that arrives
        // quickly is not missed.
        GetInterfaceTools.getISubscribeProvider().addObserver(observer, album.qpId);
        GetInterfaceTools.getISubscribeProvider().requestSubscribeState(new IApiCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult result) {

            }

            @Override
            public void onException(ApiException e) {
                // On failure the observer is removed, so a later notification cannot emit after
                // this error.
                GetInterfaceTools.getISubscribeProvider().removeObserver(observer);
                observableEmitter.onError(e.getException());
            }
        },qpIds);
    }

    @Override
    public Observable createObservable() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
                LogUtils.d("ROrderStateJob", "subscribe");
                requestOrderState(observableEmitter);
            }
        })
                .subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public RxDetailObserver createObserver() {
        return new RxDetailObserver<Boolean>() {
            @Override
            public void onCompleteAccpet() {
                // Completion disposes the observer once; isDisposed guards against a second
                // dispose.
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onErrorAccpet(Throwable e) {
                try {
                    LogUtils.e("ROrderStateJob", "request Order state error", e);
                    if (!isDisposed()) {
                        dispose();
                    }
                    // A failed check leaves ended as false.
                    DetailDataManager.getViewModel(activity).setEnded(Boolean.FALSE);
                } catch (Exception e2) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNextAccpet(Boolean aBoolean) {
                DetailDataManager.getViewModel(activity).setEnded(aBoolean);
            }

            @Override
            public void onSubscribeAccept(Disposable d) {
            }
        };
    }
}
