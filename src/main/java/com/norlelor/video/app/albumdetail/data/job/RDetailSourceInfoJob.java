/*
 * Refreshes the album held by the detail view model from the EPG video info for that album's
 * tvQid. createObservable runs requestSourceInfo on DetailAlbumLoader.EXECUTOR; it calls
 * ShareDataManager.getEpgVideoInfo and emits one AlbumDetailInfo or an error. On the main thread
 * the observer replaces the view model's album with the one inside that info. The view model's
 * album is both the input and the output, so an album must be there before subscription or the
 * stream fails.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.app.albumdetail.utils.debug.FakeExceptionHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.detail.data.ShareDataManager;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RDetailSourceInfoJob extends ActivityDetailJob {
    /**
     * Supplied by the constructor; used only to fetch the video info.
     */
    private ShareDataManager detailLoader;
    public RDetailSourceInfoJob(Activity activity, ShareDataManager loader) {
        super(activity);
        detailLoader = loader;
    }

    public Observable createObservable() {
        return Observable.create(new ObservableOnSubscribe<AlbumDetailInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<AlbumDetailInfo> emitter) {
                requestSourceInfo(emitter);
            }
        }).subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public RxDetailObserver createObserver() {
        return new RxDetailObserver<AlbumDetailInfo>() {
            @Override
            public void onSubscribeAccept(Disposable d) {

            }

            @Override
            public void onNextAccpet(AlbumDetailInfo albumData) {
                // With a fake exception set, the result is ignored and the album stays unchanged
                // while the stream still completes.
                if (FakeExceptionHelper.getFakeException() != null) {
                    return;
                }
                // This replaces the album that getAlbum returns, which the other jobs read when
                // they subscribe.
                DetailDataManager.getViewModel(activity).setAlbum(albumData.getAlbum());
            }

            @Override
            public void onErrorAccpet(Throwable e) {
                // Errors only dispose; the current album is kept.
                if (!isDisposed()) {
                    dispose();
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

    private void requestSourceInfo(final ObservableEmitter<AlbumDetailInfo> emitter) {
        Album album = DetailDataManager.getViewModel(activity).getAlbum();

        if (album == null) {
            emitter.onError(new Exception("album null error !!!"));
            return;
        }
        // The lookup always uses tvQid, whatever kind of intent opened the page.
        final String tvId = album.tvQid;
        detailLoader.getEpgVideoInfo(tvId, true, new ResultCallback<AlbumDetailInfo>() {
            @Override
            public void onResult(AlbumDetailInfo albumInfo) {
                // A disposed subscriber drops the result, so the album is not replaced.
                if (emitter.isDisposed()) {
                    LogUtils.i("RDetailSourceInfoJob", " observableEmitter is disposed");
                    return;
                }
                // A null result fails the stream, which leaves the album unchanged.
                if (albumInfo == null) {
                    emitter.onError(new Exception("detailSource data result error !!!"));
                } else {
                    emitter.onNext(albumInfo);
                    emitter.onComplete();
                }
            }
        });
    }
}
