/*
 * Polls the server for updated news programs while a program plays and passes each large enough
 * result to a TipsDataListener on the main thread. startRefresh sets up the polling chain and
 * keeps its Disposable, and cancelTask disposes it. release also drops the listener, so no further
 * results are delivered.
 */
package com.norlelor.video.app.opr.live.epg.news.tips;

import com.norlelor.video.app.opr.live.data.model.UpdateAINewsModel;
import com.norlelor.video.app.opr.live.player.LiveRequestManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * @Stategy: 节目更新控制类
 */
public class LiveAiNewsTipsPresenter implements TipsRefresher {

    /**
     * Both values are in seconds: the first request goes out 600 seconds (ten minutes) after
     * startRefresh, then one every 600 seconds.
     */
    private long initialDelay = 600L;
    private long period = 600L;
    private TipsDataListener view;
    private Disposable subscription;
    /**
     * Sent as the news type in every update request.
     */
    protected String newsType;

    public LiveAiNewsTipsPresenter(TipsDataListener view) {
        this.view = view;
        this.newsType = "live_ai_news_tips";
    }

    /**
     * Formats an epoch-millisecond time in the device's default time zone as year-month-day and
     * hours:minutes:seconds on a 24-hour clock.
     */
    private String formatTime(long time) {
        Date date = new Date();
        date.setTime(time);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    @Override
    public void release() {
        cancelTask();
        view = null;
    }

    @Override
    public void startRefresh(final String channelId, final LiveAINewsProgramModel program) {
        Observable.interval(initialDelay, period, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<UpdateAINewsModel>>() {
                    @Override
                    public ObservableSource<UpdateAINewsModel> apply(Long aLong)
                            throws Exception {
                        LogUtils.d("Live/LiveAiNewsTipsPresenter",
                                "request LiveAiNewsTips " + program.toString());
                        return LiveRequestManager.getInstance()
                                .requestNewsUpdate(newsType, channelId,
                                        program.getProgramId(), formatTime(program.getBeginTime()));
                    }
                }).filter(new Predicate<UpdateAINewsModel>() {
            @Override
            public boolean test(UpdateAINewsModel updateProgramInfoModel)
                    throws Exception {
                return updateProgramInfoModel.getList().size() >= 5;
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                LogUtils.d("Live/LiveAiNewsTipsPresenter",
                        "request LiveAiNewsTips failed " + e);
            }
        }).retry().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<UpdateAINewsModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that cancelTask can stop polling.
                        subscription = d;
                    }

                    @Override
                    public void onNext(UpdateAINewsModel t) {
                        view.refreshData(t);
                    }

                    // Upstream errors are logged and polling is resubscribed.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void cancelTask() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
