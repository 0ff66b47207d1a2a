/*
 * Loads the replay address for a past program. loadPlaybackAddress stores the playback data and
 * the channel's vsid, stamps the start time, runs cancelRequest, and then requests the address
 * from the repository with retries. onSuccess logs the elapsed time, stamps the stored vsid onto
 * the returned model and hands the model to the base class.
 */
package com.norlelor.video.app.opr.live.player.controller.address;

import android.os.SystemClock;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.repository.RetryWithDelay;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PlaybackAddressPresenter extends BasePlayAddressPresenter implements PlaybackAddressView {
    private final LiveDataSource repository6;
    private PlaybackData playbackData;

    /**
     * Captured from the playback data's channel at load time and assigned to the replay result in
     * onSuccess.
     */
    private String vsid;

    public PlaybackAddressPresenter(LiveDataSource repository) {
        super(repository);
        repository6 = repository;
        setRequestTag("playback_url");
    }

    @Override
    public String getProgramId() {
        if (playbackData != null) {
            return playbackData.getProgramId();
        }
        return "";
    }

    @Override
    public void loadPlaybackAddress(PlaybackData playbackData) {
        if (playbackData == null) {
            LogUtils.e("Live/PlaybackAddressPresenter", "loadPlaybackAddress: playbackData is null!");
            return;
        }
        this.playbackData = playbackData;
        // getLiveChannelModel() must be non-null here; the vsid is captured before the request so
        // that onSuccess can use it.
        this.vsid = playbackData.getLiveChannelModel().vsid;

        markRequestStart();
        cancelRequest();
        // The whole PlaybackData goes to the repository, and results return on the main thread
        // through PresenterObserver.
        repository6.getReplayAddress(playbackData, requestTag)
                .retryWhen(new RetryWithDelay(3, 500, "Live/PlaybackAddressPresenter"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterObserver<PlayAddressModel>("Live/PlaybackAddressPresenter", newRequestId(), this));
    }

    @Override
    public void onSuccess(PlayAddressModel address) {
        LiveLog.logLiveTime("load playback address spend time=", (SystemClock.elapsedRealtime() - requestStartTime));
        address.vsid = this.vsid;
        super.onSuccess(address);
    }
}
