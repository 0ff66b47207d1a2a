/*
 * Keeps a list of carousel channels whose current program has ended, recomputed on a dedicated
 * HandlerThread. Each poll reads the cached channel list and looks up each channel's cached
 * schedule. It collects the channels whose current program is missing or already past server time,
 * then reschedules itself, so one startPolling call keeps polling until stopPolling removes the
 * pending message. The result list is swapped in whole under the lock, and getOverTimeChannelList
 * hands out the latest one. The instance is a process-wide singleton whose thread starts in the
 * constructor.
 */
package com.norlelor.video.app.player.data.provider.carousel;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.norlelor.video.lib.framework.core.utils.ListUtils;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.app.player.utils.PlayerTestConfig;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 *  @description 轮播节目单轮询、检测管理
 *
 */
public class CarouselChannelDetailPollingManager {
    private static CarouselChannelDetailPollingManager instance;

    private HandlerThread pollingThread;
    private Handler pollingHandler;
    /**
     * The list is replaced whole rather than changed in place, so a caller holding an earlier list
     * keeps a stable snapshot.
     */
    private CopyOnWriteArrayList<TVChannelCarousel> overTimeChannels = new CopyOnWriteArrayList<>();
    private final Object lock = new Object();

    public static synchronized CarouselChannelDetailPollingManager getInstance() {
        if (instance == null) {
            instance = new CarouselChannelDetailPollingManager();
        }
        return instance;
    }

    private static final int MSG_TYPE_POLL = 1;

    private CarouselChannelDetailPollingManager() {
        LogUtils.d("Player/Lib/Data/CarouselChannelDetailPollingManager", "CarouselChannelDetailPollingManager()");
        initHandler();
    }

    private void initHandler() {
        LogUtils.d("Player/Lib/Data/CarouselChannelDetailPollingManager", "CarouselChannelDetailPollingManager.<init>");
        pollingThread = new HandlerThread("CarouselChannelDetailPollingManager-check");
        pollingThread.start();
        pollingHandler = new Handler(pollingThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TYPE_POLL:
                        refreshOverTimeChannels();
                        break;
                }
            }
        };
    }

    private void refreshOverTimeChannels() {
        long serverTimeMillis = DeviceUtils.getServerTimeMillis();
        List<TVChannelCarousel> channelList = ChannelListCacheManager.getInstance().getChannelList();
        // With no channels cached, the previous result is kept, but the next poll is still
        // scheduled below.
        if (ListUtils.isEmpty(channelList)) {
            LogUtils.e("Player/Lib/Data/CarouselChannelDetailPollingManager", "channelList is null");
        } else {
            List<CarouselResult> detailList = ChannelDetailCacheManager.getInstance().getChannelDetails(channelList);
            synchronized (lock) {
                CopyOnWriteArrayList<TVChannelCarousel> refreshed = new CopyOnWriteArrayList<>();
                for (CarouselResult pb : detailList) {
                    // a channel whose current program has ended (or is unknown) needs a refresh
                    if (pb.getCurrentProgram() == null || pb.getCurrentProgram().et < serverTimeMillis) {
                        long channelId = pb.getChannelId();
                        // findChannel returns null when the id is no longer in the channel list,
                        // and that null is added to the result as is.
                        TVChannelCarousel overTimeChannel = ChannelListCacheManager.getInstance().findChannel(channelId);
                        refreshed.add(overTimeChannel);
                    }
                }
                overTimeChannels = refreshed;
            }
        }
        // A non-positive test setting falls back to 60 * 1000 = 60000 ms, so by default the list
        // is recomputed once a minute.
        int delayTime = PlayerTestConfig.getNextProgramCacheTime();
        if (delayTime <= 0) {
            delayTime = 60 * 1000;
        }
        pollingHandler.sendEmptyMessageDelayed(MSG_TYPE_POLL, delayTime);
    }

    /**
     * Returns the most recently completed list; because it is a CopyOnWriteArrayList, iterating it while it is being
     * refreshed does not throw.
     */
    public CopyOnWriteArrayList<TVChannelCarousel> getOverTimeChannelList() {
        synchronized (lock) {
            LogUtils.d("Player/Lib/Data/CarouselChannelDetailPollingManager", "getAllOverTimeChannelList()" + ListUtils.getCount(overTimeChannels));
            return overTimeChannels;
        }
    }

    public void startPolling() {
        LogUtils.d("Player/Lib/Data/CarouselChannelDetailPollingManager", "startPollingChannelDetail()");
        pollingHandler.sendEmptyMessage(MSG_TYPE_POLL);
    }

    public void stopPolling() {
        LogUtils.d("Player/Lib/Data/CarouselChannelDetailPollingManager", "stopPollingChannelDetail()");
        // Removes only pending polls. A refresh already running on the polling thread still
        // schedules the next one when it finishes.
        pollingHandler.removeMessages(MSG_TYPE_POLL);
    }

    public void updateOverTimeChannelList() {
        LogUtils.d("Player/Lib/Data/CarouselChannelDetailPollingManager", "updateOverTimeChannelList()");
        // Runs the refresh on the caller's thread instead of the polling thread. Like every
        // refresh, it also posts a new delayed poll, which is queued beside any poll already
        // pending.
        refreshOverTimeChannels();
    }
}
