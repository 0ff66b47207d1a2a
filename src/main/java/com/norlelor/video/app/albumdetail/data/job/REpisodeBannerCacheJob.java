/*
 * Loads a cover image for the detail page and publishes it. getObservable builds a lazy stream
 * that, on each subscription, runs loadBanner on DetailAlbumLoader.EXECUTOR and delivers its
 * signals on the Android main thread. loadBanner asks the repository for cover info with the
 * current auth cookie, then hands the entity's detailImgUrl to the image provider. A decoded
 * bitmap is attached to the entity, posted as a CoverInfoEvent through the ButtonViewLoader
 * instance, and emitted. The observer from getObserver ignores every signal, so the event post is
 * the only effect other code sees.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;
import android.graphics.Bitmap;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.app.albumdetail.data.loader.ButtonViewLoader;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.detailrepo.DetailRepository;
import com.norlelor.video.lib.share.detailrepo.RepositoryFactory;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.detail.data.entity.CoverInfoEntity;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class REpisodeBannerCacheJob extends ActivityDetailJob {
    /**
     * Holds the stream built by the latest getObservable call; each call replaces it.
     */
    private Observable observable;
    public REpisodeBannerCacheJob(Activity activity) {
        super(activity);
    }

    private void loadBanner(final ObservableEmitter<Bitmap> observableEmitter) {
        String cookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        DetailRepository repository = RepositoryFactory.getRepository();
        // With no repository the stream completes without a value.
        if (repository == null) {
            LogUtils.d("RAdBannerJob", "repository is null");
            observableEmitter.onComplete();
            return;
        }
        // Nothing is emitted until this callback runs, so the stream stays silent while the cover
        // info request is in flight.
        repository.getCoverInfo(cookie, "", "2", "", new ResultCallback<CoverInfoEntity>() {
            @Override
            public void onResult(CoverInfoEntity entityV2) {
                LogUtils.i("Detail-Init", ">>REpisodeBannerCache entityV2 = ", entityV2);
                // A subscriber that has already disposed gets no error, and no image load is
                // started for it.
                if (observableEmitter.isDisposed()) {
                    LogUtils.d("RAdBannerJob", " observableEmitter is disposed");
                    return;
                }
                if (entityV2 == null) {
                    observableEmitter.onError(new Exception("banner cache result error !!!"));
                } else {
                    final String imageUrl = entityV2.detailImgUrl;
                    if (!StringUtils.isEmpty(imageUrl)) {
                        ImageRequest request = new ImageRequest(imageUrl, activity);
                        // The image callback is not forced onto the main thread; the observeOn in
                        // getObservable still moves the emitted bitmap there.
                        request.setCallbackInMainThread(false);
                        ImageProviderApi.getImageProvider().loadImage(request, activity, new IImageCallbackV2() {
                            @Override
                            public void onSuccess(ImageRequest request, Bitmap bitmap) {
                                // A null bitmap skips both the event and the emission, but the
                                // stream still completes below, so the subscriber sees completion
                                // with no value.
                                if (bitmap != null) {
                                    // The bitmap is stored on the entity before posting, so
                                    // listeners of the CoverInfoEvent read the cover info and the
                                    // image from one object.
                                    entityV2.bitmap = bitmap;
                                    ButtonViewLoader.CoverInfoEvent event = new ButtonViewLoader.CoverInfoEvent();
                                    event.entity = entityV2;
                                    ButtonViewLoader.getInstance(activity.getApplicationContext())
                                            .post(event);
                                    observableEmitter.onNext(bitmap);
                                }
                                observableEmitter.onComplete();
                            }

                            @Override
                            public void onFailure(ImageRequest request, Exception exception) {
                                if (LogUtils.mIsDebug) {
                                    LogUtils.d("Detail-Init", ">>REpisodeBannerCache onError ");
                                }
                                // Failures reach only a live subscriber, mirroring the disposal
                                // check on the cover info result.
                                if (!observableEmitter.isDisposed()) {
                                    observableEmitter.onError(exception);
                                }
                            }
                        });
                    } else {
                        // With no image URL there is nothing to load, so the stream completes
                        // without a value, as it does when the repository is missing.
                        observableEmitter.onComplete();
                    }
                }
            }
        });
    }

    public Observable getObservable() {
        // Observable.create is lazy: loadBanner and its network and image requests run once per
        // subscription, not when this method is called.
        observable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) {
                loadBanner(e);
            }
        })
                .subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    public RxDetailObserver getObserver() {
        // Every callback is empty, so subscribing with this observer only triggers the load.
        return new RxDetailObserver() {
            @Override
            public void onNextAccpet(Object bitmap) {

            }

            @Override
            public void onCompleteAccpet() {

            }

            @Override
            public void onErrorAccpet(Throwable e) {

            }

            @Override
            public void onSubscribeAccept(Disposable d) {

            }
        };
    }
}
