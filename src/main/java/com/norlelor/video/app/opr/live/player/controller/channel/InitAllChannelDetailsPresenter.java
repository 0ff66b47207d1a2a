/*
 * Loads every channel's program details on an IO thread and stores a non-empty result in the
 * shared LivePlayerDataProvider on the main thread. After each successful load it asks the
 * ActiveCheckable whether the owner is still active. If so, it posts a delayed message to a
 * main-looper handler, and handling that message starts the next load. Loads therefore repeat
 * every 30 minutes until the owner goes inactive or release() clears pending messages. A failed
 * load is only logged and ends the cycle, and without setActiveChecker no reload is ever
 * scheduled.
 */
package com.norlelor.video.app.opr.live.player.controller.channel;

import android.os.Looper;
import android.os.Message;

import com.norlelor.video.app.opr.live.data.model.LiveChannelDetail;
import com.norlelor.video.app.opr.live.player.controller.LivePlayerDataProvider;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.utilsopr.rxjava.BasePresenter;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 加载全部频道的节目详情，加载成功且仍存活时每30分钟重新加载一次
 *
 * @see InitAllChannelDetailsContract
 */
public class InitAllChannelDetailsPresenter extends BasePresenter<List<LiveChannelDetail>> implements
        InitAllChannelDetailsContract {
    private static final String TAG = "Live/InitAllChannelDetailsPresenter";
    private static final String KEY = "live_init_all_details";
    private static final int MSG_UPDATE_ALL_PROGRAMS = 0x001;
    /**
     * 1,800,000 ms = 30 × 60 × 1000, the delay between a successful load and the next one.
     */
    private static final long PROGRAM_DETAILS_UPDATE_INTERVAL = 1800000L; // 30分钟

    private final LiveDataSource dataSource;
    private final DetailsHandler handler;
    /**
     * Null until setActiveChecker is called and again after release(); while null, onSuccess
     * schedules no reload.
     */
    private ActiveCheckable activeChecker;

    public InitAllChannelDetailsPresenter(LiveDataSource dataSource) {
        this.dataSource = dataSource;
        handler = new DetailsHandler(this);
    }

    @Override
    public void loadAllChannelDetails() {
        LiveLog.debugLog(TAG, "getAllChannelDetails");
        // Fetching runs on the IO scheduler and results are observed on the main thread, so
        // onSuccess touches the handler and the provider from the UI thread.
        dataSource.getChannelDetails(KEY).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new PresenterObserver<>(TAG, newRequestId(), this));
    }

    @Override
    public void release() {
        super.release();
        dataSource.isAvailable(KEY);
        // Clearing the checker, then removing every pending message and callback (the null token
        // matches all), stops the cycle even if a load is still in flight when release() runs.
        activeChecker = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onFailure(Throwable error) {
        LogUtils.e(TAG, "initAllChannels failed", error);
    }

    @Override
    protected void onSuccess(List<LiveChannelDetail> data) {
        if (ListUtils.isEmpty(data)) {
            LiveLog.infoLog(TAG, "initAllChannelDetails onSuccess: channelDetails is empty");
        } else {
            LiveLog.debugLog(TAG, "initAllChannelDetails success: size=", data.size());
            LivePlayerDataProvider.getInstance().saveAllChannelDetails(data);
        }

        // Rescheduling depends on the checker at completion time; an empty result still
        // reschedules, since only the save is skipped.
        if (activeChecker != null && activeChecker.isActive()) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE_ALL_PROGRAMS, PROGRAM_DETAILS_UPDATE_INTERVAL);
        }
    }

    @Override
    public void setActiveChecker(ActiveCheckable checkable) {
        activeChecker = checkable;
    }

    /**
     * 持有presenter弱引用的handler，收到消息时重新加载全部频道详情
     */
    private static class DetailsHandler extends MonitorHandler {
        private final WeakReference<InitAllChannelDetailsPresenter> presenterRef;

        public DetailsHandler(InitAllChannelDetailsPresenter presenter) {
            super(Looper.getMainLooper());
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveLog.debugLog(TAG, "receive msg,what=", msg.what);
            // The weak reference lets the presenter be collected while a message waits up to 30
            // minutes; a cleared reference drops the message.
            if (this.presenterRef.get() == null) return;
            InitAllChannelDetailsPresenter presenter = this.presenterRef.get();
            if (msg.what == MSG_UPDATE_ALL_PROGRAMS) {
                presenter.loadAllChannelDetails();
            }
        }
    }
}
