/*
 * Loads watermark paths from the dynamic resource manager and hands each path, with its index, to
 * a display helper. When VIP logos are supported, it picks the VIP or normal keys and refresh
 * time. The constructor registers a player-state receiver, loads once and starts a ten-second
 * CountDownTimer. When that timer finishes, timerFinished switches later loads to the update
 * display path and stops refresh scheduling. From then on, an ON_STARTED event whose video VIP
 * flag differs from the cached flag triggers another load. release() unregisters the receiver,
 * cancels the timer and drops its references.
 */
package com.norlelor.video.app.player.common;

import android.os.CountDownTimer;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifimpl.dynamic.StringListCallback;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;

import java.util.List;

/**
 * 水印功能控制类：加载并展示水印，包含普通视频和VIP视频
 */
public final class WaterMarkController {

    private static final String TAG = "player/WaterMarkController";
    private static final String TAG_KEY_1 = "watermark_key1";
    private static final String TAG_KEY_2 = "watermark_key2";
    private static final String TAG_VIP_KEY_1 = "watermark_vip_key1";
    private static final String TAG_VIP_KEY_2 = "watermark_vip_key2";
    /**
     * 10 * 1000 gives 10000 ms, the delay before onFinish reloads the watermark.
     */
    private int totalTimeMs = 10 * 1000;
    /**
     * onTick is empty, so only the finish of the countdown has an effect.
     */
    private int tickIntervalMs = 1000;
    /**
     * Refresh time used when VIP logo support is off.
     */
    private int defaultWaterMarkTime = 120;
    private IVideoProvider videoProvider;
    private OverlayContext overlayContext;
    private CountDownTimer refreshTimer;
    /**
     * Updated only by loads made while VIP logos are supported; playerStateReceiver compares it
     * with the started video.
     */
    private boolean isVipVideo;//是否是VIP视频
    /**
     * Chooses displayWaterMarkOnUpdate over displayWaterMark, skips refresh scheduling and enables
     * the state receiver.
     */
    private boolean timerFinished = false;//计时器结束

    public WaterMarkController(OverlayContext overlayContext) {
        overlayContext.getPlayerManager();
        this.overlayContext = overlayContext;
        videoProvider = overlayContext.getVideoProvider();
        // Registered before the first load, but the receiver ignores events until the timer
        // finishes.
        overlayContext.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);
        loadWaterMark();
        startRefreshTimer();
    }

    /**
     * 是否是VIP视频
     */
    private boolean isVipVideo() {
        // Without a provider the video counts as non-VIP; with one, getCurrent() is dereferenced
        // directly.
        if (videoProvider != null) {
            return videoProvider.getCurrent().isVip();
        }
        return false;
    }

    /**
     * 加载水印（含普通视频和VIP视频）
     */
    private void loadWaterMark() {
        int refreshTime = defaultWaterMarkTime;
        String key1 = TAG_KEY_1;
        String key2 = TAG_KEY_2;
        // Without VIP logo support, the normal keys and the default 120 are used.
        if (GetInterfaceTools.getLogoImageDownloadHelper().isSupportVipLogo()) {
            //先判断当前视频是否是VIP视频
            isVipVideo = isVipVideo();
            LogUtils.d(TAG, ">>isVip: ", isVipVideo);
            if (isVipVideo) {
                refreshTime = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getWaterMarkVipKey6Time();
                key1 = TAG_VIP_KEY_1;
                key2 = TAG_VIP_KEY_2;
            } else {
                refreshTime = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getWaterMarkKey5Time();
            }
        }
        // timerFinished is read inside the callback, so its value when the callback runs decides
        // which display method gets each path.
        DynamicResManager.get().loadPathByCloud(new StringListCallback() {
            @Override
            public void onListResult(List<String> paths) {
                LogUtils.i(TAG, "onResponse, paths size=", paths != null ? paths.size() : 0);
                // A null list or one with more than two paths shows nothing. For example, two
                // paths display at indexes 0 and 1, and three display none.
                if (paths != null && paths.size() <= 2) {
                    for (int i = 0; i < paths.size(); i++) {
                        String path = paths.get(i);
                        if (timerFinished) {
                            displayWaterMarkOnUpdate(path, i);
                        } else {
                            displayWaterMark(path, i);
                        }
                    }
                }
            }
        }, key1, key2);
        // Runs once loadPathByCloud returns, independent of the callback, and only before the
        // timer has finished.
        if (!timerFinished) {
            scheduleWaterMarkRefresh(refreshTime);
        }
    }

    public void release() {
        // With videoProvider cleared, isVipVideo() reports false from here on.
        timerFinished = false;
        videoProvider = null;
        // Because of the null checks, a repeated release() skips both steps.
        if (overlayContext != null) {
            overlayContext.unregisterReceiver(OnPlayerStateEvent.class, playerStateReceiver);
            overlayContext = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public void startRefreshTimer() {
        refreshTimer = new CountDownTimer(totalTimeMs, tickIntervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                LogUtils.d(TAG, "updateWaterMark");
                // Set before the reload so that load uses the update display path and skips
                // scheduling.
                timerFinished = true;
                loadWaterMark();
                refreshTimer.cancel();
            }
        };
        refreshTimer.start();
    }

    private void scheduleWaterMarkRefresh(int delay) {
    }

    private void displayWaterMark(String path, int index) {

    }

    private void displayWaterMarkOnUpdate(String path, int index) {

    }

    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            //计时器结束后，开始播放且VIP状态发生变化时重新加载水印
            if (event.getState() == OnPlayState.ON_STARTED && timerFinished) {
                // Reloads only when the flag flips, e.g. cached false and the started video is
                // VIP. A matching flag does nothing.
                if (isVipVideo != event.getVideo().isVip()) {
                    loadWaterMark();
                }
            }
        }
    };

}
