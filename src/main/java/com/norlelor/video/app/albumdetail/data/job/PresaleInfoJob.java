/*
 * Requests presale info for the view model's album and emits it as a single item. The request
 * starts on DetailAlbumLoader's executor, and results are delivered on the Android main thread.
 * Unlike the banner jobs, a missing album, a missing repository or a null result ends the stream
 * with an error, so the subscriber must handle onError.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.detail.data.entity.PresaleInfoEntity;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.detailrepo.DetailRepository;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PresaleInfoJob extends AlbumIdDetailJob<PresaleInfoEntity> {

    public PresaleInfoJob(Activity activity, long id) {
        super(activity, id);
    }

    public Observable createObservable() {
        return Observable.create(new ObservableOnSubscribe<PresaleInfoEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<PresaleInfoEntity> observableEmitter) {
                LogUtils.i("RPresaleInfoJob", "subscribe");
                requestPresaleInfo(observableEmitter);

            }
        }).subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR)).observeOn(AndroidSchedulers.mainThread());
    }

    private void requestPresaleInfo(final ObservableEmitter<PresaleInfoEntity> observableEmitter) {
        AlbumDetailViewModel viewModel = DetailDataManager.getViewModel(activity);
        // Reads the view model's album directly, without looking at its video data.
        Album album = viewModel.getAlbum();
        if (album == null) {
            observableEmitter.onError(new NullPointerException("album == null"));
            return;
        }
        String authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        // positiveId serves as both the qpId and the devEventId of the request.
        String qpId = String.valueOf(album.positiveId);
        String devEventId = qpId;
        DetailRepository repository = RepositoryFactory.getRepository();
        if (repository == null) {
            observableEmitter.onError(new Exception("repository is null"));
            return;
        }
        repository.getPresaleInfoByPid(authCookie, qpId, devEventId, new ResultCallback<PresaleInfoEntity>() {
            @Override
            public void onResult(PresaleInfoEntity result) {
                // After disposal, a late result is dropped, so nothing is emitted to a subscriber
                // that has gone.
                if (observableEmitter.isDisposed()) {
                    LogUtils.i("RPresaleInfoJob", "observableEmitter is disposed");
                    return;
                }
                if (result == null) {
                    observableEmitter.onError(new Exception("result is null"));
                } else {
                    // Emits exactly one item, then completes.
                    observableEmitter.onNext(result);
                    observableEmitter.onComplete();
                }
            }
        });
    }
}
