/*
 * Time-shift loader that fetches the address by program through a LiveAiNewsSource. It needs a
 * program id in addition to the channel id and delay, and it keeps the channel's vsid from the
 * task so it can stamp it onto the result in onSuccess. The request tag is the parent's
 * time_shift_play_url.
 */
package com.norlelor.video.app.opr.live.player.controller.address;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.repository.RetryWithDelay;
import com.norlelor.video.app.opr.live.data.remote.source.LiveAiNewsSource;
import com.norlelor.video.app.opr.events.PlayEvent;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePlayTask;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VsidTimeShiftAddressPresenter extends TimeShiftAddressPresenter {

    private final LiveAiNewsSource repository3;

    private String vsid;
    private String programId;

    public VsidTimeShiftAddressPresenter(LiveAiNewsSource repository) {
        // The base repository is null, so every repository call in this class goes through
        // repository3 instead.
        super(null);
        repository3 = repository;
    }

    @Override
    public void loadTimeShiftAddress(LivePlayTask playTask) {
        // playTask.getChannelModel() is dereferenced without a null check, so a task with no channel throws
        // here.
        if (TextUtils.isEmpty(playTask.getChannelModel().getId())) {
            LogUtils.e("Live/TimeShiftAddressPresenter", "channelId is empty!");
            return;
        }

        if (TextUtils.isEmpty(playTask.getDelaySecond())) {
            LogUtils.e("Live/TimeShiftAddressPresenter", "delaySecond is empty!");
            return;
        }

        // Unlike the parent, an empty program id also rejects the load; all three checks run
        // before any field changes.
        if (TextUtils.isEmpty(playTask.getProgramId())) {
            LogUtils.e("Live/TimeShiftAddressPresenter", "programId is empty!");
            return;
        }

        channelId = playTask.getChannelModel().getId();
        delaySecond = playTask.getDelaySecond();
        programId = playTask.getProgramId();
        // Taken from the task's channel so that onSuccess can assign it to the program-based
        // result.
        vsid = playTask.getChannelModel().vsid;

        markRequestStart();
        cancelRequest();
        repository3.getPlayAddressByProgram(channelId, programId, delaySecond, requestTag)
                .retryWhen(new RetryWithDelay(3, 500, "Live/TimeShiftAddressPresenter"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterObserver<PlayAddressModel>("Live/TimeShiftAddressPresenter", newRequestId(), this));
    }

    @Override
    public void onSuccess(PlayAddressModel address) {
        // Sets vsid first; the parent then logs the time-shift elapsed time and the base class
        // updates the view.
        address.vsid = vsid;
        super.onSuccess(address);
    }

    @Override
    public void cancelRequest() {
        // Same check as the base cancelRequest, but made against repository3 because the base
        // repository is null here.
        if (repository3.isAvailable(requestTag) && isViewActive()) {
            LogUtils.d("Live/TimeShiftAddressPresenter", "request canceled ,requestTag=", requestTag);
            view.dispatchEvent(new PlayEvent(109));
        }
    }
}
