/*
 * Checks whether the current account may play the album held by the detail view model and stores
 * the answer as EpisodeFlags on that view model. createObservable runs authVipVideo on
 * DetailAlbumLoader.EXECUTOR; it reads the album and the account's auth cookie and calls the
 * repository's hasPermission. The Boolean answer becomes EpisodeFlags.enabled, which the observer
 * stamps with the job id and hands to setAlbumEntry on the main thread. A missing album, a missing
 * repository or a null answer all fail the stream, and onErrorAccpet then disposes and calls
 * updateStatus(16).
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeFlags;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.detailrepo.DetailRepository;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 判断VIP影片权益请求的Job
 */
public class RAuthVipVideoJob extends AlbumIdDetailJob {
    public RAuthVipVideoJob(Activity activity, long uniqueId) {
        super(activity, uniqueId);
    }

    @Override
    public Observable createObservable() {
        return Observable
            .create(new ObservableOnSubscribe<EpisodeFlags>() {
                @Override
                public void subscribe(final ObservableEmitter<EpisodeFlags> emitter) {
                    LogUtils.i("Detail-Init", ">>RAuthVipVideoJob subscribe");
                    // Starts the timer that the permission callback uses to log request time.
                    lastTime = System.currentTimeMillis();
                    authVipVideo(emitter);
                }
            }).subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
            .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public RxDetailObserver createObserver() {
        return new RxDetailObserver<EpisodeFlags>() {
            @Override
            public void onSubscribeAccept(Disposable d) {

            }

            @Override
            public void onNextAccpet(EpisodeFlags entryStatus) {
                LogUtils.i("Detail-Init", ">>RAuthVipVideoJob Main == onNext end used time =", (System.currentTimeMillis() - lastTime));
                // updateTime is filled with getJobId(), so the view model receives the job id in
                // this field rather than a clock time.
                entryStatus.updateTime = getJobId();
                DetailDataManager.getViewModel(activity).setAlbumEntry(entryStatus);
            }

            @Override
            public void onErrorAccpet(Throwable throwable) {
                LogUtils.i("Detail-Init", ">>RAuthVipVideoJob Main == onError end used time =", (System.currentTimeMillis() - lastTime));
                if (!isDisposed()) {
                    dispose();
                }

                // Called only on the error path, after disposal; normal completion never reaches
                // updateStatus.
                updateStatus(16);
            }

            @Override
            public void onCompleteAccpet() {
                LogUtils.i("Detail-Init", ">>RAuthVipVideoJob Main == onComplete end used time =", (System.currentTimeMillis() - lastTime));
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
    }

    private void authVipVideo(final ObservableEmitter<EpisodeFlags> emitter) {
        Album album = DetailDataManager.getViewModel(activity).getAlbum();

        // A missing album fails the stream, which lets the observer run updateStatus, as does the
        // missing-repository case below.
        if (album == null) {
            LogUtils.e("RAuthVipVideoJob", "onRun: invalid info!");
            // Resets the timer so the error log on the main thread measures from the point of
            // failure.
            lastTime = System.currentTimeMillis();
            emitter.onError(new NullPointerException("invalid info!"));
            return;
        }

        // The cookie is read before the repository check, so it is fetched even when the request
        // is then abandoned.
        String authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();

        DetailRepository repository = RepositoryFactory.getRepository();
        // Fails the stream, so onError and updateStatus run in this case.
        if (repository == null) {
            LogUtils.i("RAuthVipVideoJob", "repository is null");
            emitter.onError(new NullPointerException("repository is null"));
            return;
        }

        // Permission is asked for the album's qpId and vid together with the account cookie.
        repository.hasPermission(authCookie, album.qpId, album.vid, new ResultCallback<Boolean>() {

            @Override
            public void onResult(Boolean isAuth) {
                long onSuccessTime = System.currentTimeMillis();
                long used = onSuccessTime - lastTime;
                // Moves lastTime to the result time, so the observer's log covers only delivery to
                // the main thread.
                lastTime = onSuccessTime;
                LogUtils.i("Detail-Init", ">>RAuthVipVideoJob onSuccess end used time =", used);

                // A disposed subscriber drops the answer, so neither setAlbumEntry nor
                // updateStatus runs.
                if (emitter.isDisposed()) {
                    LogUtils.i("RAuthVipVideoJob", " observableEmitter is disposed");
                    return;
                }

                // Only a null answer counts as failure; false is a valid answer and is emitted as
                // enabled = false.
                if (isAuth == null) {
                    emitter.onError(new NullPointerException("result error"));
                    return;
                }

                EpisodeFlags entryStatus = new EpisodeFlags();
                // Unboxes safely because the null case returned above.
                entryStatus.enabled = isAuth;
                emitter.onNext(entryStatus);
                emitter.onComplete();
            }
        });
    }
}
