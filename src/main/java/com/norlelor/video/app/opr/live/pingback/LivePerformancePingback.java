/*
 * Reports live-player performance as live_performance events with t "11" and a fixed ct. These
 * cover render and build durations, card-scroll frame rate and stream status changes. Timing uses
 * static start stamps paired by start/stop calls, so each measured phase has one process-wide slot
 * shared by all callers. A stop sends one pingback holding a single metric and clears the slot.
 * Each status callback sends a separate pingback whose st value names the event.
 */
package com.norlelor.video.app.opr.live.pingback;

import android.os.SystemClock;

import com.norlelor.video.app.opr.live.util.LiveFpsManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LivePingBack;

public class LivePerformancePingback extends LivePingBack {
    private static final String TAG = "Live/LivePerformancePingBack";
    /**
     * Start stamps hold SystemClock.elapsedRealtime values, and 0 means no measurement is running,
     * which the stop branches test before sending.
     */
    private static long recRenderStart;
    private static long chnRenderStart;
    private static long buildPlayStart;
    private static long recRenderTime;
    private static long chnRenderTime;
    private static long buildPlayTime;

    protected LivePerformancePingback() {
        super("live_performance");
    }

    @Override
    protected void addCommonParams() {
        super.addCommonParams();
        addParam("t", "11");
        addParam("ct", "190401_play_time_info");
    }

    private LivePerformancePingback putParam(String key, String value) {
        addParam(key, value);
        return this;
    }

    /*
     * 直播卡片滚动帧率;
     */
    public static void trackLiveCardScroll(boolean start) {
        // setTracking is called for both start and stop, but the fps pingback is sent only on a
        // stop for which it returns true.
        if (LiveFpsManager.setTracking(start, LiveFpsManager.TrackType.LIVE_CARD_SCROLL) && !start) {
            sendScrollFps();
        }
    }

    /*
     * 组装播放连接时间;
     */
    public static void trackBuildPlayTime(boolean start) {
        if (start) {
            // A second start before a stop overwrites the stamp, so the measured span begins at
            // the latest start.
            buildPlayStart = SystemClock.elapsedRealtime();
        } else {
            // A stop with no pending start is ignored. For example, a start at elapsedRealtime
            // 10000 and a stop at 10350 give buildplaytm "350".
            if (buildPlayStart > 0) {
                buildPlayTime = SystemClock.elapsedRealtime() - buildPlayStart;
                sendBuildPlayTime();
                // Clearing both fields after sending turns a repeated stop into a no-op until the
                // next start.
                buildPlayStart = 0;
                buildPlayTime = 0;
            }
        }
    }

    /*
     * 首页频道Tab渲染时长;
     */
    public static void trackChnRenderTime(boolean start) {
        if (start) {
            chnRenderStart = SystemClock.elapsedRealtime();
        } else {
            if (chnRenderStart > 0) {
                chnRenderTime = SystemClock.elapsedRealtime() - chnRenderStart;
                sendChnRenderTime();
                chnRenderStart = 0;
                chnRenderTime = 0;
            }
        }
    }

    /*
     * 首页直播Rec码渲染时长;
     */

    public static void trackRecRenderTime(boolean start) {
        if (start) {
            recRenderStart = SystemClock.elapsedRealtime();
        } else {
            if (recRenderStart > 0) {
                recRenderTime = SystemClock.elapsedRealtime() - recRenderStart;
                sendRecRenderTime();
                recRenderStart = 0;
                recRenderTime = 0;
            }
        }
    }

    private static void sendBuildPlayTime() {
        LogUtils.d(TAG, "buildplaytm=", buildPlayTime);
        LivePerformancePingback playPerformancePingback = new LivePerformancePingback();
        // The duration is read from the static field here, which is why trackBuildPlayTime clears
        // it only after this call returns.
        playPerformancePingback.putParam("buildplaytm", String.valueOf(buildPlayTime));
        playPerformancePingback.send();
    }

    private static void sendChnRenderTime() {
        LogUtils.d(TAG, "chnrendertm=", chnRenderTime);
        LivePerformancePingback playPerformancePingback = new LivePerformancePingback();
        playPerformancePingback.putParam("chnrendertm", String.valueOf(chnRenderTime));
        playPerformancePingback.send();
    }

    private static void sendRecRenderTime() {
        LogUtils.d(TAG, "recrendertm=", recRenderTime);
        LivePerformancePingback playPerformancePingback = new LivePerformancePingback();
        playPerformancePingback.putParam("recrendertm", String.valueOf(recRenderTime));
        playPerformancePingback.send();
    }

    private static void sendScrollFps() {
        // Total frame time is only logged; the pingback carries the average fps as scrfps and the
        // drop rate as scrlost.
        LogUtils.d(TAG, "AvgFps=", LiveFpsManager.getFps(LiveFpsManager.TrackType.LIVE_CARD_SCROLL), " ,LostFrameRate=", LiveFpsManager.getDropRate(LiveFpsManager.TrackType.LIVE_CARD_SCROLL), " ,TotalInterval="
                , LiveFpsManager.getTotalFrameTime(LiveFpsManager.TrackType.LIVE_CARD_SCROLL));
        LivePerformancePingback playPerformancePingback = new LivePerformancePingback();
        playPerformancePingback.putParam("scrfps", String.valueOf(LiveFpsManager.getFps(LiveFpsManager.TrackType.LIVE_CARD_SCROLL)));
        playPerformancePingback.putParam("scrlost", String.valueOf(LiveFpsManager.getDropRate(LiveFpsManager.TrackType.LIVE_CARD_SCROLL)));

        playPerformancePingback.send();
    }

    /**
     * Shared by the five on callbacks; each call sends its own pingback with only st added to the
     * common params.
     */
    private static void sendStatus(String status) {
        LivePerformancePingback playPerformancePingback = new LivePerformancePingback();
        playPerformancePingback.putParam("st", status);
        playPerformancePingback.send();
    }

    /*
     * 拉流地址中断;
     */
    public static void onAddressBreak() {
        LogUtils.d(TAG, "AddressBreak");
        sendStatus("addbrk");
    }

    /*
     * 拉流请求开始;
     */

    public static void onAddressStart() {
        LogUtils.d(TAG, "AddressStart");
        sendStatus("addstart");
    }

    /*
     * 拉流请求成功;
     */
    public static void onAddressSuccess() {
        LogUtils.d(TAG, "AddressSuccess");
        sendStatus("addsuc");
    }

    /*
     * 播放断流;
     */
    public static void onPlayBreak() {
        LogUtils.d(TAG, "PlayBreak");
        sendStatus("playbrk");
    }

    /*
     * 首帧播放成功;
     */
    public static void onPlaySuccess() {
        LogUtils.d(TAG, "PlaySuccess");
        sendStatus("playsuc");
    }
}
