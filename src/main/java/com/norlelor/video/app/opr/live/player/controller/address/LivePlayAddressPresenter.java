/*
 * Loads the play address for a live channel. On DVB builds the address is assembled from the
 * channel's own vsid, sid and frequency; otherwise it is fetched from the repository by channel
 * id. Each accepted load stores the channel id, stamps the start time and logs a channel-switch
 * mark before cancelRequest. onSuccess adds a second switch mark and the elapsed time, then defers
 * to the base class for the view.
 */
package com.norlelor.video.app.opr.live.player.controller.address;

import android.os.SystemClock;
import android.text.TextUtils;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.repository.RetryWithDelay;
import com.norlelor.video.app.opr.live.data.model.DvbLiveAddressModel;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterCallback;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LivePlayAddressPresenter extends BasePlayAddressPresenter implements LiveAddressView,
    PresenterCallback<PlayAddressModel> {

    private final LiveDataSource repository5;
    private String channelId;

    public LivePlayAddressPresenter(LiveDataSource repository) {
        super(repository);
        repository5 = repository;
        setRequestTag("live_play_url");
    }

    @Override
    public void loadLiveAddress(LiveChannelModel liveChannel, PlayPolicy policy) {
        // A null channel or an empty id ends the load with only a log, and channelId keeps its
        // previous value.
        if (liveChannel == null
            || TextUtils.isEmpty(liveChannel.getId())) {
            LogUtils.e("Live/LivePlayAddressPresenter", "channelId is empty!");
            return;
        }

        channelId = liveChannel.getId();
        markRequestStart();
        LiveLog.logSwitchChannelSpendTime("loadLivePlayAddress");
        cancelRequest();
        // On DVB the model is built from channel data, and onSuccess runs synchronously on
        // the caller's thread.
        if (GroupAccountUtils.isDvbLive()) {
            onSuccess(buildAddressModel(liveChannel));
        } else {
            // Subscribed on an io thread with RetryWithDelay(3, 500) and observed on the main
            // thread; results come back to this presenter through PresenterObserver.
            repository5.getLiveAddress(channelId, requestTag)
                .retryWhen(new RetryWithDelay(3, 500, "Live/LivePlayAddressPresenter"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterObserver<PlayAddressModel>("Live/LivePlayAddressPresenter", newRequestId(), this));
        }
    }

    /**
     * Copies vsid into the model and wraps sid and frequency in a DvbLiveAddressModel; nothing
     * else from the channel is carried over.
     */
    private PlayAddressModel buildAddressModel(LiveChannelModel liveChannel) {
        PlayAddressModel model = new PlayAddressModel();
        model.vsid = liveChannel.vsid;
        DvbLiveAddressModel dvb = new DvbLiveAddressModel();
        dvb.sid = liveChannel.sid;
        dvb.frequency = liveChannel.frequency;
        model.dvbLiveAddressModel = dvb;
        return model;
    }

    @Override
    public String getChannelId() {
        // Null until the first accepted load.
        return channelId;
    }

    @Override
    public void onSuccess(PlayAddressModel address) {
        LiveLog.logSwitchChannelSpendTime("onLivePlayAddressLoaded");
        LiveLog.logLiveTime("load live address spend time=", (SystemClock.elapsedRealtime() - requestStartTime));
        super.onSuccess(address);
    }

}
