/*
 * Requests presale tip info for the album held by the detail view model and writes it into that
 * view model. createObservable runs requestPresaleInfo on DetailAlbumLoader.EXECUTOR; it looks up
 * the album's positiveId in the repository and emits one entity or an error. On the main thread
 * the observer stores the entity with setTipInfo and, only if the view model then reports tips
 * enabled, sets fetching from the entity's supportVip. Every error, including no album, no
 * repository and a null result, makes the observer clear the tip info to null and set fetching to
 * false.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.detail.data.entity.PresaleInfoEntity;
import com.norlelor.video.lib.share.detailrepo.DetailRepository;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RCloudPresaleInfoJob extends AlbumIdDetailJob {

    public RCloudPresaleInfoJob(Activity activity, long uniqueId) {
        super(activity, uniqueId);
    }

    @Override
    public Observable createObservable() {
        return Observable.create(new ObservableOnSubscribe<PresaleInfoEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<PresaleInfoEntity> emitter) {
                LogUtils.d("RCloudPresaleInfoJob", "subscribe");
                requestPresaleInfo(emitter);
            }
        }).subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public RxDetailObserver createObserver() {
        return new RxDetailObserver<PresaleInfoEntity>() {
            @Override
            public void onSubscribeAccept(Disposable d) {

            }

            @Override
            public void onNextAccpet(PresaleInfoEntity presaleInfoEntity) {
                AlbumDetailViewModel viewModel = DetailDataManager.getViewModel(activity);
                // isTipEnabled is checked after setTipInfo, so the check sees the view model with
                // the new tip info in place.
                viewModel.setTipInfo(presaleInfoEntity);
                if (viewModel.isTipEnabled()) {
                    // When tips are disabled, the fetching flag is left as it was.
                    DetailDataManager.getViewModel(activity).setFetching(presaleInfoEntity.supportVip);
                }
            }

            @Override
            public void onErrorAccpet(Throwable e) {
                // The reset is wrapped so that an exception thrown by the view model calls is
                // printed instead of escaping the error handler.
                try {
                    LogUtils.d("RCloudPresaleInfoJob", "request cloud presale error", e);
                    if (!isDisposed()) {
                        dispose();
                    }
                    // Clearing both values means a failed request leaves no earlier tip info or
                    // fetching flag in place.
                    DetailDataManager.getViewModel(activity).setTipInfo(null);
                    DetailDataManager.getViewModel(activity).setFetching(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCompleteAccpet() {
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
    }

    private void requestPresaleInfo(final ObservableEmitter<PresaleInfoEntity> emitter) {
        Album album = DetailDataManager.getViewModel(activity).getAlbum();
        if (album == null) {
            emitter.onError(new NullPointerException("album == null"));
            return;
        }

        // positiveId is numeric and converted to text, so for example 1234 becomes "1234".
        String tvId = String.valueOf(album.positiveId);

        DetailRepository repository = RepositoryFactory.getRepository();
        if (repository == null) {
            // A plain Exception here is handled the same as the NullPointerException above,
            // because the observer does not look at the error type.
            emitter.onError(new Exception("repository is null"));
            return;
        }

        repository.getPresaleInfo(tvId, new ResultCallback<PresaleInfoEntity>() {

            @Override
            public void onResult(PresaleInfoEntity presaleInfo) {
                if (emitter.isDisposed()) {
                    LogUtils.d("RCloudPresaleInfoJob", "observableEmitter is disposed");
                    return;
                }

                // A null result is an error here, so the observer clears the tip state instead of
                // leaving it unchanged.
                if (presaleInfo == null) {
                    emitter.onError(new Exception("result is null"));
                } else {
                    emitter.onNext(presaleInfo);
                    emitter.onComplete();
                }
            }
        });
    }
}
