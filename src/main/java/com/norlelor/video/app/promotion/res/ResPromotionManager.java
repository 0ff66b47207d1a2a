/*
 * Runs the daily promotion refresh. startPeriodTask ticks immediately and then every day. On each
 * tick it first refreshes the cached app promotion info synchronously, then switches to the
 * top-bar resource stream from ResPromotionRepo. getChildAppMessage reads the child-app entry
 * straight from the app promotion cache.
 */
package com.norlelor.video.app.promotion.res;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ResPromotionManager {

    private ResPromotionRepo resRepo;
    private AppPromotionRepo appRepo;

    public ResPromotionManager() {
        LogUtils.d("ResPromotionManager", "init");
        resRepo = new ResPromotionRepo();
        appRepo = new AppPromotionRepo();
    }

    /**
     * Reads the disk cache on each call and returns null when no "childapp" entry is stored.
     */
    public PromotionMessage getChildAppMessage() {
        return AppPromotionCache.getChildAppMessage();
    }

    public void refreshAppInfo() {
        appRepo.handlePromotionAppInfo();
    }

    /**
     * Each tick can emit two models, the stored one and then the fetched one, because getTopBarRes
     * concatenates both. The interval never completes, so the stream runs until it is disposed.
     * Ticks use Schedulers.trampoline, so the work runs on the thread that subscribes, not on a
     * pool thread.
     */
    public Observable<ResPromotionModel> startPeriodTask() {
        LogUtils.i("ResPromotionManager", "startResPeriodTask");
        return Observable.interval(0, 1, TimeUnit.DAYS, Schedulers.trampoline())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long interval) {
                        LogUtils.i("ResPromotionManager", "startResPeriodTask, interval: ", interval, " thread: ", Thread.currentThread());
                        // Runs to completion, including its synchronous HTTP request, before the
                        // resource fetch for the same tick begins.
                        refreshAppInfo();
                    }
                })
                .flatMap(new Function<Long, ObservableSource<ResPromotionModel>>() {
                    @Override
                    public ObservableSource<ResPromotionModel> apply(Long interval) {
                        return resRepo.getTopBarRes();
                    }
                });
    }
}
