/*
 * Runs an image startup ad from loading to the end of its countdown. Construction starts the
 * download through statistics.loadImage with an ImageLoadCallback, and its decode task leaves the
 * result in imageBitmap. showAd needs that bitmap. It displays the image, reports an impression
 * and starts a countdown of adData.mAdDuration seconds. When the countdown passes the duration, or
 * the timer stream fails, finishStartShow hides the ad views and ends the ad through finishAd. For
 * delivery ads it also copies the bitmap into the cover view. stopAd drops the bitmap before the
 * base class releases the rest.
 */
package com.norlelor.video.app.epg.ads.startup;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlelor.video.app.epg.ads.model.StartUpAdData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.constants.EventProperty;
import com.sccngitv.rzd.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class StartupImageAd extends StartUpAdBase {
    /**
     * Written by ImageDecodeTask after a good decode and cleared by stopAd. showAd treats null as
     * a failed load.
     */
    Bitmap imageBitmap;
    /**
     * Set only by a non-error reportLoadResult, from whether statistics already holds a cached
     * path for the image URL.
     */
    boolean fromLocalCache;
    /**
     * Counts the seconds the countdown filter has let through. It is written on the computation
     * scheduler and read by the main-thread subscriber.
     */
    private int elapsedSeconds;

    StartupImageAd(StartUpAdData aData, StartupAdListener listener) {
        super(aData, listener);
        // Loading begins as soon as the object exists, before showAd supplies any container.
        startLoad();
    }

    private void loadImageAd() {
        LogUtils.i(this.logTag, new Object[]{"load image ad data, AdId = ", Integer.valueOf(this.adData.mAdId), "; mIsDelivery = ", Boolean.valueOf(this.adData.mIsDelivery)});
        LogUtils.i(this.logTag, new Object[]{"load image ad data, mAdImageUrl: ", this.adData.mImgUrl});
        long startTime = SystemClock.elapsedRealtime();
        this.statistics.loadImage(0, this.adData.mImgUrl, new ImageLoadCallback(this, startTime));
    }

    final void reportLoadResult(long timeCost, boolean isError) {
        String loadType;
        if (isError) {
            loadType = "error";
        } else if (StringUtils.isEmpty(this.statistics.findCachedImage(0, this.adData.mImgUrl))) {
            this.fromLocalCache = false;
            loadType = "pic_download";
        } else {
            this.fromLocalCache = true;
            loadType = "pic_local";
        }
        postRequestPingback(timeCost, loadType);
    }

    private void startCountdown() {
        final Long startTime = Long.valueOf(SystemClock.elapsedRealtime());
        this.elapsedSeconds = 0;
        // The timer ticks every 100 ms starting at zero, so each one-second mark is caught within
        // about 100 ms. Only ticks that pass the filter reach the main thread.
        this.disposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation()).filter(new Predicate<Long>() {
            // Lets one tick through for every full second that has passed
            @Override
            public boolean test(Long aLong) {
                // The -10 ms slack accepts a tick up to 9 ms before the mark. At 0 ms, 0 - 0 > -10
                // passes and sets the count to 1. Ticks at 100 to 900 ms give -900 to -100 and
                // fail. The tick near 1000 ms passes and sets the count to 2.
                if (-10L < SystemClock.elapsedRealtime() - startTime - StartupImageAd.this.elapsedSeconds * 1000) {
                    StartupImageAd.this.elapsedSeconds = StartupImageAd.this.elapsedSeconds + 1;
                    return true;
                }
                return false;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                // With mAdDuration 5, the first tick shows 5 (5 - 1 + 1) and the tick near 4 s
                // shows 1. The tick near 5 s raises the count to 6 and ends the ad.
                if (StartupImageAd.this.elapsedSeconds <= StartupImageAd.this.adData.mAdDuration) {
                    String remainingTime = String.valueOf((StartupImageAd.this.adData.mAdDuration - StartupImageAd.this.elapsedSeconds) + 1);
                    LogUtils.i(StartupImageAd.this.logTag, new Object[]{"mShowTime: ", remainingTime});
                    if (StartupImageAd.this.countdownView != null) {
                        if (StartupImageAd.this.countdownView.getVisibility() != View.VISIBLE) {
                            StartupImageAd.this.countdownView.setVisibility(View.VISIBLE);
                        }
                        StartupImageAd.this.countdownView.setText(remainingTime);
                        return;
                    }
                    return;
                }
                LogUtils.i(StartupImageAd.this.logTag, "start image screen is finished");
                if (StartupImageAd.this.tipBackground != null) {
                    StartupImageAd.this.tipBackground.setVisibility(View.GONE);
                }
                StartupImageAd.this.finishStartShow();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtils.i(StartupImageAd.this.logTag, "start image screen is throwable");
                // An error in the timer stream ends the ad through the same path as a normal
                // finish.
                StartupImageAd.this.finishStartShow();
            }
        });
    }

    private void finishStartShow() {
        // Without a listener, nothing is hidden or finished.
        if (this.callback != null) {
            if (this.adData.mIsDelivery) {
                LogUtils.i(this.logTag, new Object[]{"dealStartShow real execute, mAdContainer!=null?", Boolean.valueOf(this.container != null), ", mImageBitmap!=null?", Boolean.valueOf(this.imageBitmap != null)});
            }
            hideAdViews();
            // Only a delivery ad that has both a container and a bitmap copies the image into the
            // cover view and finishes with 301. Every other case finishes with 0.
            if (this.adData.mIsDelivery && (this.container != null)) {
                if (this.imageBitmap != null) {
                    ((ImageView) this.container.findViewById(R.id.epg_screen_cover)).setImageBitmap(this.imageBitmap);
                    finishAd(StartupPresenter.FinishStatus.FINISH, 301, false, false);
                    return;
                }
            }
            finishAd(StartupPresenter.FinishStatus.FINISH, 0, false, false);
        }
    }

    @Override
    public void stopAd(boolean releasePlayer) {
        // With the reference cleared, a later showAd on this object takes the null-image error
        // path.
        this.imageBitmap = null;
        super.stopAd(releasePlayer);
        LogUtils.i(this.logTag, "release");
    }

    @Override
    public void setCallback(StartupAdListener listener) {
        this.callback = listener;
    }

    @Override
    public void showAd(ViewGroup adContainer, ImageView bgPic) {
        this.container = adContainer;
        initViews(adContainer);
        ImageView adPic = (ImageView) adContainer.findViewById(R.id.epg_screen_pic);
        // A null bitmap covers three cases: a failed download, a failed decode, or the skipReset
        // flag set before decoding ended. The container is hidden, and the ad ends with ERROR 402
        // and no impression.
        if (this.imageBitmap == null) {
            adContainer.setVisibility(View.GONE);
            finishAd(StartupPresenter.FinishStatus.ERROR, 402, false, true);
            LogUtils.i(this.logTag, "ad image is null");
            return;
        }
        if (bgPic != null) {
            bgPic.setVisibility(View.GONE);
        }
        adPic.setImageBitmap(this.imageBitmap);
        adPic.setVisibility(View.VISIBLE);
        Map<String, Object> properties = new HashMap<>();
        // The impression's cache flag uses "0" for an image that was not cached, unlike the "2"
        // sent with load errors.
        properties.put(EventProperty.KEY_CACHE_CREATIVE.value(), this.fromLocalCache ? "1" : "0");
        this.adsClient.onAdEvent(this.adData.mAdId, AdEvent.AD_EVENT_IMPRESSION, properties);
        // Requests a further ad from StartScreenSaver while this one is showing. It asks for the
        // full-screen spotlight ad if it is ready, otherwise the giant ad.
        if (StartScreenSaver.getInstance().isFullScreenSpotlightReady()) {
            StartScreenSaver.getInstance().requestFullScreenSpotlightAd();
        } else {
            StartScreenSaver.getInstance().requestGiantAd();
        }
        // The countdown starts only after the impression has been reported.
        startCountdown();
        postStartPingback();
    }

    public void startLoad() {
        loadImageAd();
        // The load result is reported right after the load is requested, timed from
        // StartScreenSaver.startElapsed. So fromLocalCache reflects the cache state at that
        // moment.
        reportLoadResult(SystemClock.elapsedRealtime() - StartScreenSaver.getInstance().startElapsed, false);
    }

    @Override
    protected boolean shouldReleasePlayer() {
        return false;
    }

    @Override
    protected String getLogTag() {
        return "StartScreen/-ImageAd";
    }
}
