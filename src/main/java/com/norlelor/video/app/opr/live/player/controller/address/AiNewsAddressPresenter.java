/*
 * Loads the play address for an AI news item. The address is either built locally from the tvid or
 * fetched from the repository by category id and program id. Each load stores the playback data,
 * stamps the start time and runs the base cancelRequest check. It then delivers the result through
 * onSuccess, which logs the elapsed time before the base class records it and updates the view.
 */
package com.norlelor.video.app.opr.live.player.controller.address;

import android.os.SystemClock;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.repository.RetryWithDelay;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.PlayAddressType;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * AI新闻播放地址加载处理类
 */
public class AiNewsAddressPresenter extends BasePlayAddressPresenter implements AiNewsAddressView {
    private final LiveDataSource repository4;
    private PlaybackData playbackData;

    public AiNewsAddressPresenter(LiveDataSource repository) {
        super(repository);
        this.repository4 = repository;
        setRequestTag("live_ai_news_url");
    }

    @Override
    public void loadAiNewsAddress(PlaybackData playbackData, PlayAddressType type) {
        if (playbackData == null) {
            LogUtils.e("Live/PlaybackAddressPresenter", "loadLiveAINewsAddress: playbackData is null!");
            return;
        }
        // Stored before any request, so getProgramId reflects the latest accepted load even while
        // that load is still in flight.
        this.playbackData = playbackData;
        // The start time is taken first, because onSuccess here and in the base class subtract it
        // to get the load duration.
        markRequestStart();
        cancelRequest();
        // TYPE_TVID needs no fetch: the model carries only the tvid, and onSuccess runs
        // synchronously on the caller's thread.
        if (PlayAddressType.TYPE_TVID == type) {
            PlayAddressModel model = new PlayAddressModel();
            model.setTvid(playbackData.getTvid());
            onSuccess(model);
        } else {
            // Subscribed on an io thread and observed on the main thread, so results reach the
            // view on the main thread; errors pass through RetryWithDelay(3, 500) first.
            repository4.getPlayAddress(requestTag, playbackData.getCategoryId(), playbackData.getProgramId())
                    .retryWhen(new RetryWithDelay(3, 500, "Live/PlaybackAddressPresenter"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PresenterObserver<PlayAddressModel>("Live/PlaybackAddressPresenter", newRequestId(), this));
        }
    }

    /**
     * 节目ID
     */
    @Override
    public String getProgramId() {
        // Returns an empty string, not null, before any load.
        if (playbackData != null) {
            return playbackData.getProgramId();
        }
        return "";
    }

    @Override
    public void onSuccess(PlayAddressModel address) {
        LiveLog.logLiveTime("load playback address spend time=", (SystemClock.elapsedRealtime() - requestStartTime));
        super.onSuccess(address);
    }
}
