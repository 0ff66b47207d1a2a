/*
 * Loads the banner bitmap whose address comes from cover info that BannerJob stores through
 * setAlbumInfo. The info is read once, when the stream is subscribed, so there is only something
 * to load if BannerJob's result arrived before then. With no info, or with an empty address, the
 * stream completes without an item. Otherwise it asks the image provider for the bitmap and maps
 * the provider's callbacks onto the emitter: success emits the bitmap (when not null) and then
 * completes, and either failure callback ends the stream with an error.
 */
package com.norlelor.video.app.albumdetail.data.job;

import android.app.Activity;
import android.graphics.Bitmap;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.detail.data.entity.CoverInfoEntity;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Description: 活动banner图加载
 */
public class DetailBannerImageJob extends ActivityDetailJob {
    /**
     * Written by BannerJob's callback and read at subscription; null means there is nothing to
     * load.
     */
    private CoverInfoEntity albumInfo;

    public DetailBannerImageJob(Activity activity) {
        super(activity);
    }

    public Observable createObservable() {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(final ObservableEmitter<Bitmap> emitter) {
                LogUtils.i("Detail-Init", ">>RDetailBannerImageJob subscribe ");
                loadBannerImage(emitter);
            }
        });
    }

    private void loadBannerImage(final ObservableEmitter<Bitmap> emitter) {
        // Copies the field to a local, so the whole load works from one snapshot even if
        // setAlbumInfo runs again in the meantime.
        CoverInfoEntity albumInfo = this.albumInfo;
        if (albumInfo != null) {
            String url = getBannerUrl(albumInfo);
            if (!StringUtils.isEmpty(url)) {
                final ImageRequest imageRequest = new ImageRequest(url, activity);
                // The provider delivers its callbacks off the main thread, so the emitter is also
                // called from there.
                imageRequest.setCallbackInMainThread(false);
                ImageProviderApi.getImageProvider().loadImage(imageRequest, activity, new IImageCallbackV2() {
                    @Override
                    public void onError(ImageRequest request, ImageProviderException exception) {
                        super.onError(request, exception);
                        LogUtils.i("Detail-Init", ">>RDetailBannerImageJob onError ");
                        // Calls that arrive after disposal are dropped, because the subscriber is
                        // no longer listening.
                        if (emitter.isDisposed()) {
                            LogUtils.i("RDetailBannerImageJob", " observableEmitter is disposed");
                            return;
                        }
                        emitter.onError(exception);
                    }

                    @Override
                    public void onFailure(ImageRequest request, Exception e) {
                        LogUtils.i("Detail-Init", ">>RDetailBannerImageJob onError ");
                        if (emitter.isDisposed()) {
                            LogUtils.i("RDetailBannerImageJob", " observableEmitter is disposed");
                            return;
                        }
                        emitter.onError(e);
                    }

                    @Override
                    public void onSuccess(ImageRequest request, Bitmap bitmap) {
                        long endTimeMillis = System.currentTimeMillis();
                        LogUtils.i("Detail-Init", ">>RDetailBannerImageJob onSuccess ");
                        if (emitter.isDisposed()) {
                            LogUtils.i("RDetailBannerImageJob", " observableEmitter is disposed");
                            return;
                        }
                        // A null bitmap on success still completes the stream, just with no item.
                        if (bitmap != null) {
                            emitter.onNext(bitmap);
                        }
                        emitter.onComplete();
                    }
                });
            } else {
                emitter.onComplete();
            }
        } else {
            emitter.onComplete();
        }
    }

    /**
     * Returns "" unless the info has a non-empty detailImgUrl and both dynamic settings,
     * getDetailMemberPromotePic and showMarketInfo, are true. For example, a set URL with
     * showMarketInfo false gives "", and the caller then completes without loading anything.
     */
    private String getBannerUrl(CoverInfoEntity albumInfo) {
        LogUtils.i("Detail-Init", "getBannerViewUrl mAlbumInfo.getDetailBanner()-> ", albumInfo);
        if (albumInfo != null) {
            LogUtils.i("RDetailBannerImageJob", "getBannerViewUrl mAlbumInfo.getDetailBanner().detail_pic_1-> ", albumInfo.detailImgUrl);
        }
        String url = "";
        if (albumInfo != null
                && albumInfo.detailImgUrl != null
                && !albumInfo.detailImgUrl.equals("")
                && GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getDetailMemberPromotePic()
                && GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showMarketInfo()) {
            url = albumInfo.detailImgUrl;
        }
        return url;
    }

    public CoverInfoEntity getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(CoverInfoEntity entity) {
        this.albumInfo = entity;
    }
}
