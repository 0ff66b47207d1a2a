/*
 * Loads the playback date list for a chosen channel. Callers go through requestPlayDates, which
 * posts message 1 to a main-thread handler. The handler then runs loadPlayDateList, which starts
 * the loader and fetches dates on an IO thread, delivering them on the main thread. The channel,
 * the loading flag and the cache key are held here between the request and the delayed load.
 * Calling release cancels any pending load.
 */
package com.norlelor.video.app.opr.live.epg.date;

import android.os.Looper;
import android.os.Message;

import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.player.controller.date.LivePlayDatePresenter;
import com.norlelor.video.app.opr.live.player.controller.date.LivePlayDatePresenterImpl;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.utilsopr.rxjava.PresenterObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

public class PlaybackDateListPresenter extends LivePlayDatePresenterImpl implements LivePlayDatePresenter {
    private String cacheKey = "playback_date_list";
    /**
     * The handler holds the presenter only weakly, so a queued message does not keep a released
     * presenter alive.
     */
    private PresenterHandler handler = new PresenterHandler(this);
    private LiveChannelModel selectChannel;

    private static class PresenterHandler extends MonitorHandler {
        private final WeakReference<PlaybackDateListPresenter> presenterRef;

        public PresenterHandler(PlaybackDateListPresenter presenter) {
            super(Looper.getMainLooper());
            this.presenterRef = new WeakReference(presenter);
        }

        /**
         * Only message 1 does anything; if the presenter has been collected, the message is
         * dropped.
         */
        public void handleMessage(Message msg) {
            if (this.presenterRef.get() != null) {
                PlaybackDateListPresenter presenter = this.presenterRef.get();
                if (msg.what == 1) {
                    presenter.loadPlayDateList();
                }
            }
        }
    }

    public PlaybackDateListPresenter(LiveDataSource dataSource) {
        super(dataSource);
    }

    private void loadPlayDateList() {
        // The load timeout is started before each fetch.
        this.loader.start();
        // Each fetch gets a new request id from newRequestId(); results arrive through
        // PresenterObserver on the main thread.
        this.dataSource.getPlayDates(this.selectChannel, this.cacheKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PresenterObserver("Live/UI/PlaybackDateListPresenter", newRequestId(), this));
    }

    /**
     * Playback always treats the first entry as the default date, unlike the parent's search for
     * today.
     */
    protected int findTodayIndex(List<LivePlayDate> list) {
        return 0;
    }

    public void release() {
        super.release();
        this.dataSource.isAvailable(this.cacheKey);
        // Clearing all handler messages stops a debounced load from firing after release.
        this.handler.removeCallbacksAndMessages(null);
    }

    public void selectDate(int position) {
        super.selectDate(position);
        // Choosing a new date clears the expanded date mark.
        resetSpreadPosition();
    }

    /**
     * A null channel is logged and ignored, so the stored channel and loading flag stay as they
     * were.
     */
    public void requestPlayDates(LiveChannelModel selectChannel, boolean loadingVisible) {
        if (selectChannel == null) {
            LogUtils.e("Live/UI/PlaybackDateListPresenter", "channelModel is null!");
            return;
        }
        this.selectChannel = selectChannel;
        this.loadingVisible = loadingVisible;
        // Any earlier pending load is dropped, so only the latest channel is fetched.
        this.handler.removeMessages(1);
        // Load at once when no dates are held yet, otherwise debounce repeated requests
        if (ListUtils.isEmpty(this.dates)) {
            this.handler.sendEmptyMessage(1);
        } else {
            this.handler.sendEmptyMessageDelayed(1, 100);
        }
    }
}
