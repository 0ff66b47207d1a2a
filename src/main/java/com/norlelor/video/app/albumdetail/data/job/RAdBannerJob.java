/*
 * Fetches an ad banner for the album held by the detail view model and stores it on that view
 * model on the main thread. createObservable builds a stream whose subscribe body runs on
 * DetailAlbumLoader.EXECUTOR and calls loadAdBanner, which reads the album's ids, asks the
 * repository for a banner and emits it. The observer from createObserver receives the banner on
 * the main thread and passes it to setDetailBaseInfo. lastTime, inherited from the parent job, is
 * shared by the subscribe body, the repository callback and the observer for elapsed-time logging.
 * loadAdBanner never calls onError: a missing repository or a null result just completes the
 * stream.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.detail.data.entity.BannerEntity;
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
 * 请求广告图片的Job
 */
public class RAdBannerJob extends ActivityDetailJob {

    /**
     * Set by createObservable and returned by it, so it holds the most recently built stream.
     */
    private Observable adObservable;
    /**
     * When true, loadAdBanner emits a locally built entity and skips the repository entirely; it
     * starts false.
     */
    private boolean debugMode = false;

    public RAdBannerJob(Activity activity) {
        super(activity);
    }

    /**
     * subscribeOn runs the subscribe body and the repository request on the loader executor, and
     * observeOn moves delivery to the main thread so the observer can write to the view model.
     * Nothing runs until subscription, and each subscription runs loadAdBanner again.
     */
    public Observable createObservable() {
        adObservable = Observable
                .create(new ObservableOnSubscribe<BannerEntity>() {
                    @Override
                    public void subscribe(final ObservableEmitter<BannerEntity> emitter) {
                        LogUtils.d("Detail-Init", ">>RAdBannerJob subscribe");
                        // Starts the timer that the repository callback uses to log request time.
                        lastTime = System.currentTimeMillis();
                        loadAdBanner(emitter);
                    }
                }).subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
        return adObservable;
    }


    /**
     * Each handler logs the time since lastTime, which the repository callback resets on arrival,
     * so these logs measure only the hop from the result to main-thread delivery.
     */
    public RxDetailObserver createObserver() {
        return new RxDetailObserver<BannerEntity>() {
            @Override
            public void onSubscribeAccept(Disposable d) {

            }

            @Override
            public void onNextAccpet(BannerEntity bannerEntity) {
                LogUtils.d("Detail-Init", ">>RAdBannerJob MAIN onNext==  end used time =", (System.currentTimeMillis() - lastTime));
                DetailDataManager.getViewModel(activity).setDetailBaseInfo(bannerEntity);
            }

            @Override
            public void onErrorAccpet(Throwable e) {
                LogUtils.d("Detail-Init", ">>RAdBannerJob MAIN onError==  end used time =", (System.currentTimeMillis() - lastTime));
                // Terminal events release the observer's subscription; the isDisposed check keeps
                // it from disposing a second time.
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onCompleteAccpet() {
                LogUtils.d("Detail-Init", ">>RAdBannerJob MAIN onComplete==  end used time =", (System.currentTimeMillis() - lastTime));
                if (!isDisposed()) {
                    dispose();
                }
            }
        };
    }

    private void loadAdBanner(final ObservableEmitter<BannerEntity> emitter) {
        // Without an album, all three ids stay empty and the banner request is still made with
        // them.
        Album album = DetailDataManager.getViewModel(activity).getAlbum();
        String channelId = "";
        String albumId = "";
        String tvId = "";

        if (album != null) {
            // chnId is numeric and converted to text, so for example 6 becomes "6".
            channelId = String.valueOf(album.chnId);
            albumId = album.qpId;
            tvId = album.tvQid;
        }

        // Emits one entity flagged needAdBadge and completes before any repository lookup.
        if (debugMode) {
            BannerEntity bannerEntity = new BannerEntity();
            bannerEntity.imageUrl = "http://images.example/common/20180130/11fa736768e14b4292f887785c99a5bb.jpg";
            bannerEntity.needAdBadge = true;
            emitter.onNext(bannerEntity);
            emitter.onComplete();
            LogUtils.w("RAdBannerJob", "debug, set ad imageUrl: " + bannerEntity.imageUrl);
            return;
        }

        // With no repository the stream completes, so the banner is simply skipped.
        DetailRepository repository = RepositoryFactory.getRepository();
        // With no repository the stream completes, so the banner is simply skipped.
        if (repository == null) {
            LogUtils.d("RAdBannerJob", "repository is null");
            emitter.onComplete();
            return;
        }

        // The ids are passed as album id, channel id, tv id, which differs from the order in which
        // they were read.
        repository.getBanner(albumId, channelId, tvId, new ResultCallback<BannerEntity>() {
            @Override
            public void onResult(BannerEntity bannerEntity) {
                long onSuccessTime = System.currentTimeMillis();
                long used = onSuccessTime - lastTime;
                // Moves lastTime to the result time, so the observer's later log covers only
                // delivery to the main thread.
                lastTime = onSuccessTime;
                LogUtils.d("Detail-Init", ">>RAdBannerJob onSuccess  end used time =", used);

                // If the subscriber has already disposed, the result is dropped and nothing is
                // emitted.
                if (emitter.isDisposed()) {
                    LogUtils.d("RAdBannerJob", " observableEmitter is disposed");
                    return;
                }

                // A null banner ends the stream without onNext, so setDetailBaseInfo is not
                // called.
                if (bannerEntity == null) {
                    emitter.onComplete();
                    return;
                }

                emitter.onNext(bannerEntity);
                emitter.onComplete();
            }
        });
    }
}
