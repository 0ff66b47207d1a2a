/*
 * Once a video's first start has been seen and the video is at least 30 s long, registers a
 * one-shot checkpoint at a percentage of its duration. The percentage comes from the bundle, with
 * 30 as the default. A PositionChecker polls the player position every 5 s on the constructing
 * thread's looper. When the checkpoint is reached it sends player event 11 with the current video.
 * ON_RESUME reaches the same method but exits early, so only ON_STARTED schedules.
 */
package com.norlelor.video.app.player;

import android.os.Bundle;
import android.os.Looper;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PositionChecker;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;

/**
 * 短视频相似控制器.<br/>
 * 首次起播后，播放到bundle中指定的百分比位置时，通知播放器事件以预加载相似视频
 */
public class ShortVideoSimilarController {
    private OverlayContext overlayContext;
    /**
     * Kept after construction, but read only in the constructor.
     */
    private Bundle bundle;
    // bundle中携带的探针位置
    private int similarPercent;

    private PositionChecker<Integer> positionChecker;
    private PositionChecker.PositionProvider positionProvider;
    private PositionChecker.OnCheckPointReachListener<Integer> positionCallback;


    private final String logTag = "ShortVideoRequestSimilarController@" + Integer.toHexString(hashCode());

    public ShortVideoSimilarController(OverlayContext overlayContext, Bundle bundle) {
        super();
        this.overlayContext = overlayContext;
        this.bundle = bundle;
        // Defaults to 30 percent; a value of 0 or 100 turns scheduling off.
        similarPercent = bundle.getInt("ai_watch_similar_n_percent_value", 30);
        initPositionChecker();
        overlayContext.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);
    }

    private IVideo getCurrentVideo(){
      return   overlayContext.getVideoProvider().getCurrent();
    }

    private void initPositionChecker() {
        positionProvider = new PositionChecker.PositionProvider<Integer>() {
            public Integer getPosition() {
                LogUtils.d(logTag, "getPosition = " , overlayContext.getPlayerManager().getCurrentPosition());
                return overlayContext.getPlayerManager().getCurrentPosition();
            }
        };
        // Bound to the looper of the thread that builds the controller, so polling and callbacks
        // run there.
        positionChecker = new PositionChecker<>(positionProvider, Looper.myLooper());
        // 探测间隔5000ms
        positionChecker.setCheckInterval(5000);

        positionCallback = new PositionChecker.OnCheckPointReachListener<Integer>() {
            public void onCheckPointReached(PositionChecker.CheckPoint<Integer> checkPoint, Integer currentTime) {
                LogUtils.d(logTag, "start to call preloadOneSimilar, position = ", currentTime, ", checkPoint=", checkPoint);
                // Sends the video that is current at the moment of firing, not the one from the
                // start event.
                overlayContext.notifyPlayerEvent(11, getCurrentVideo());

            }
        };

    }


    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {

        @Override
        public void onReceive(OnPlayerStateEvent event) {
            LogUtils.d(logTag, "onReceive , event =", event);
            switch (event.getState()) {
                case ON_STARTED:
                    scheduleSimilarPreload(event.getVideo(), true);
                    break;
                case ON_RESUME:
                    // Passing false makes scheduleSimilarPreload return at once, so a resume
                    // leaves any pending checkpoint untouched.
                    scheduleSimilarPreload(event.getVideo(), false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 首次起播且时长足够时，在指定百分比位置注册一次性检测回调
     *
     * @param video 当前视频
     */
    private void scheduleSimilarPreload(IVideo video, boolean isFirstStart) {
        LogUtils.d(logTag, "onStarted , video = ", video, " videoisFirstStart = ", isFirstStart);
        long duration = overlayContext.getPlayerManager().getDuration();
        // Videos shorter than 30000 ms are skipped.
        if (!isFirstStart || duration < 30000) {
            return;
        }
        int percent = similarPercent;
        if (percent == 0 || percent == 100) {
            return;
        }
        // Distance from the current position to the target point, e.g. percent 30, duration
        // 120000, position 6000: 30*120000/100.0 = 36000, minus 6000 gives 30000.
        int time = (int) ((percent * duration) / (double) 100) - overlayContext.getPlayerManager().getCurrentPosition();
        // If playback is already past the target, the checkpoint is placed at 0.
        if (time < 0) {
            time = 0;
        }
        LogUtils.d(logTag, "onStarted , duration = ", duration, ", time = ", time);
        // Reset first so only one checkpoint is pending after each new start.
        positionChecker.reset();
        positionChecker.addCheckPoint(time, PositionChecker.CheckType.ONCE, positionCallback);
        positionChecker.start();
    }

    /**
     * 释放位置检测器
     */
    public void release() {
        // After release the checker is not rebuilt; the state receiver is unregistered so a later
        // ON_STARTED no longer reaches this controller.
        overlayContext.unregisterReceiver(OnPlayerStateEvent.class, playerStateReceiver);
        // Reset drops any pending checkpoint, so nothing fires after release.
        positionChecker.reset();
        positionProvider = null;
    }
}
