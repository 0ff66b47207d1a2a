/*
 * Loads the time-shift address for a live channel at a given delay. loadTimeShiftAddress validates
 * the task, stores channelId and delaySecond, stamps the start time and runs cancelRequest. It
 * then fetches the address with retries on an io thread. onSuccess logs the elapsed time and
 * defers to the base class. The fields are package-visible so that the vsid subclass can fill them
 * through its own load.
 */
package com.norlelor.video.app.opr.live.player.controller.address;

import android.os.SystemClock;
import android.text.TextUtils;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.repository.RetryWithDelay;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TimeShiftAddressPresenter extends BasePlayAddressPresenter implements TimeShiftAddressView {

    final LiveDataSource repository2;
    /**
     * The last accepted delay value, which getVsid also returns.
     */
    String delaySecond;
    String channelId;

    public TimeShiftAddressPresenter(LiveDataSource repository) {
        super(repository);
        repository2 = repository;
        setRequestTag("time_shift_play_url");
    }

    @Override
    public String getVsid() {
        // Returns delaySecond, so the result is null before the first accepted load.
        return delaySecond;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public void loadTimeShiftAddress(LivePlayTask playTask) {
        // playTask.getChannelModel() is assumed non-null; only an empty id is rejected.
        if (TextUtils.isEmpty(playTask.getChannelModel().getId())) {
            LogUtils.e("Live/TimeShiftAddressPresenter", "channelId is empty!");
            return;
        }

        // A missing delay rejects the load before any field is written, so the previous channelId
        // and delaySecond stay in place.
        if (TextUtils.isEmpty(playTask.getDelaySecond())) {
            LogUtils.e("Live/TimeShiftAddressPresenter", "delaySecond is empty!");
            return;
        }

        channelId = playTask.getChannelModel().getId();
        delaySecond = playTask.getDelaySecond();

        markRequestStart();
        cancelRequest();
        // RetryWithDelay(3, 500) wraps the repository call, and observing on the main thread keeps
        // view updates on the main thread.
        repository2.getPlaybackAddress(channelId, delaySecond, requestTag)
                .retryWhen(new RetryWithDelay(3, 500, "Live/TimeShiftAddressPresenter"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterObserver<PlayAddressModel>("Live/TimeShiftAddressPresenter", newRequestId(), this));
    }

    @Override
    public void onSuccess(PlayAddressModel address) {
        LiveLog.logLiveTime("load time shift address spend time=", (SystemClock.elapsedRealtime() - requestStartTime));
        super.onSuccess(address);
    }
}
