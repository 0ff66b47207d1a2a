/*
 * Asks the detail repository whether the current album's positive id is available for the current
 * account UID, and stores the answer in the view model's fetching flag. createObservable runs
 * requestPresaleAuth on the DetailAlbumLoader executor, and the observer applies the value on the
 * main thread. With tips disabled no request is made and fetching is set to false. Any error also
 * leaves fetching false.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detailrepo.DetailRepository;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RPresaleAuthJob extends AlbumIdDetailJob {
    public RPresaleAuthJob(Activity activity, long updateTime) {
        super(activity, updateTime);
    }

    private void requestPresaleAuth(final ObservableEmitter<Boolean> observableEmitter) {
        final AlbumDetailViewModel dataManager = DetailDataManager.getViewModel(activity);

        // With tips disabled it emits false and completes at once, so the observer disposes.
        if (!dataManager.isTipEnabled()) {
            observableEmitter.onNext(Boolean.FALSE);
            observableEmitter.onComplete();
            return;
        }

        // The album and repository are checked only after the tip check, so with tips disabled a
        // missing album is not an error.
        final Album album = dataManager.getAlbum();
        if (album == null) {
            observableEmitter.onError(new NullPointerException("album == null"));
            return;
        }

        final DetailRepository repository = RepositoryFactory.getRepository();
        if (repository == null) {
            observableEmitter.onError(new Exception("repository is null"));
            return;
        }

        // The request is made of the account UID and the album's positiveId as a string. The
        // answer arrives later through ResultCallback.
        repository.isAvailable(GetInterfaceTools.getIGalaAccountManager().getUID(), String.valueOf(album.positiveId), new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                // If the subscriber left before the answer arrived, nothing is emitted.
                if (observableEmitter.isDisposed()) {
                    LogUtils.i("RPresaleAuthJob", "observableEmitter is disposed");
                    return;
                }
                // A null answer becomes an error, which also sets fetching to false, rather than a
                // false item.
                if (aBoolean == null) {
                    observableEmitter.onError(new Exception("result is null"));
                } else {
                    observableEmitter.onNext(aBoolean);
                    observableEmitter.onComplete();
                }
            }
        });
    }

    @Override
    public Observable createObservable() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
                LogUtils.i("RPresaleAuthJob", "subscribe");
                requestPresaleAuth(observableEmitter);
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
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onErrorAccpet(Throwable e) {
                try {
                    LogUtils.e("RPresaleAuthJob", "request presale auth error", e);
                    if (!isDisposed()) {
                        dispose();
                    }
                    // The error path forces fetching to false, so a failed request reads the same
                    // as an unavailable one.
                    DetailDataManager.getViewModel(activity).setFetching(false);
                } catch (Exception e1) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNextAccpet(Boolean aBoolean) {
                // The value is true or false from the repository, or false from the disabled-tip
                // shortcut.
                DetailDataManager.getViewModel(activity).setFetching(aBoolean);
            }

            @Override
            public void onSubscribeAccept(Disposable d) {
            }
        };
    }
}
