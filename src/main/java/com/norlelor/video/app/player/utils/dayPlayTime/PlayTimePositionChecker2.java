/*
 * Raises a callback each time the current day's play time, for one listener type and target,
 * crosses the next multiple of interval. A PositionChecker on the given handler's looper polls
 * getPlayTime; startCheck2 seeds a one-shot point at the next multiple, and checkPointListener
 * forwards each hit to the caller's listener and adds the following point interval further on. The
 * PositionCallback shortens polling to the remaining gap, waits a full interval when play time has
 * not moved, and restarts the chain from interval when the server date changes between checks.
 */
package com.norlelor.video.app.player.utils.dayPlayTime;

import android.os.Handler;

import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayTimePositionChecker;
import com.norlelor.video.lib.share.sdk.player.ISingleDayPlayTimeRecorder;
import com.norlelor.video.lib.share.sdk.player.PositionChecker;
import com.norlelor.video.lib.share.sdk.player.time.TimeUtils;

public class PlayTimePositionChecker2 {
    /**
     * The identity hash in the tag tells several checkers apart in logs.
     */
    private final String tag = "player/PlayTimePositionCheckerItem@" + Integer.toHexString(hashCode());
    private volatile PositionChecker<Long> positionChecker;
    private int interval;
    private String targetId; //tvId、channelId或albumId，取决于listenerType
    private volatile PositionChecker.OnCheckPointReachListener<Long> listener;
    /**
     * The most recently added one-shot point; the next one is placed interval past its position.
     */
    private volatile PositionChecker.CheckPoint<Long> lastCheckPoint;
    /**
     * Starts at -1 and returns to -1 on a day change; getPlayTime never returns a negative value,
     * so the following check is never taken as an unmoved position.
     */
    private volatile long lastCheckPosition = -1;
    /**
     * Server time of the previous check, compared with the current one to detect a day change.
     */
    private volatile long lastCheckTimeStamp;
    private final PositionChecker.PositionProvider<Long> positionProvider;
    private IPlayTimePositionChecker.ListenerType listenerType;
    /**
     * Forwards the hit, then chains the next point: with the last point at 900 and interval 300
     * the next is 1200; called with position 950, polling is forced to 250, while at 1200 or
     * beyond it is the full 300.
     */
    private final PositionChecker.OnCheckPointReachListener<Long> checkPointListener = new PositionChecker.OnCheckPointReachListener<Long>() {
        @Override
        public void onCheckPointReached(PositionChecker.CheckPoint<Long> checkPoint, Long position) {
            listener.onCheckPointReached(checkPoint, position);
            long newCheckPointPosition = lastCheckPoint.getPosition() + interval;
            LogUtils.d(tag, "onCheckPointReach() checkPoint=", checkPoint, ", position=", position,
                    ", newCheckPointPosition=", newCheckPointPosition, ", mType=", listenerType);
            if (position < newCheckPointPosition) {
                //还没到下一个检查点，按差值重新设置检查间隔
                positionChecker.forceCheckInterval((int) (newCheckPointPosition - position));
            } else {
                positionChecker.forceCheckInterval(interval);
            }
            // Inside this anonymous class, this is the listener itself, so each point re-arms the
            // same chain.
            lastCheckPoint = positionChecker.addCheckPoint(
                    newCheckPointPosition, PositionChecker.CheckType.ONCE, this);
        }
    };

    public PlayTimePositionChecker2(Handler player, int interval,
                                    PositionChecker.OnCheckPointReachListener<Long> listener,
                                    IPlayTimePositionChecker.ListenerType type, String targetId) {
        this.interval = interval;
        this.listener = listener;
        this.listenerType = type;
        this.targetId = targetId;
        this.positionProvider = new PositionChecker.PositionProvider<Long>() {
            @Override
            public Long getPosition() {
                return getPlayTime();
            }
        };
        // Only the handler's looper is taken from the argument.
        this.positionChecker = new PositionChecker<>(positionProvider, player.getLooper());
        this.positionChecker.setCallback(new PositionChecker.PositionCallback<Long>() {
            @Override
            public void onAfterCheck() {
                LogUtils.d(tag, ">> onCheckFinish, ", listenerType);
            }

            @Override
            public void onBeforeCheck(Long position) {
                LogUtils.d(tag, ">> onCheckPreparing, mLastCheckTimeStamp=" + lastCheckTimeStamp, ", mType=", listenerType);
                long currentServerTime = DeviceUtils.getServerTimeMillis();
                // On a new server day, pending points are dropped and the chain restarts at the
                // first multiple, interval itself; lastCheckPosition is reset so the next check
                // forces the gap.
                if (!TimeUtils.isSameDay(currentServerTime, lastCheckTimeStamp)) {
                    LogUtils.d(tag, "onCheckPreparing, position check is crossing day, clear checkpoints, ", listenerType);
                    positionChecker.clearCheckpoints();
                    lastCheckPosition = -1;
                    lastCheckPoint = positionChecker.addCheckPoint((long) interval, PositionChecker.CheckType.ONCE, checkPointListener);
                }
                // Updated on every check, so the day test always compares consecutive checks.
                lastCheckTimeStamp = currentServerTime;
            }

            @Override
            public void onCheckPoint(Long position, PositionChecker.CheckPoint<Long> checkPoint) {
                LogUtils.d(tag, "onPositionCheckStart, position=", position, ", checkPoint=", checkPoint,
                        ", mLastCheckPosition=", lastCheckPosition, ", mType=", listenerType);
                // Acts only while play time is below the point: a moved position forces the
                // remaining gap, an unmoved one waits a full interval, e.g. point 900 at position
                // 700 first gives 200, then 300 if still at 700.
                if (position < checkPoint.getPosition()) {
                    if (position != lastCheckPosition) { //start check
                        positionChecker.forceCheckInterval((int) (checkPoint.getPosition() - position));
                    } else { //recheck
                        positionChecker.forceCheckInterval(interval);
                    }
                }
                lastCheckPosition = position;
            }
        });
    }

    /**
     * Picks the recorder reading by listenerType; TYPE_NORMAL and TYPE_UID ignore targetId, any
     * other type yields 0, and negative readings are clamped to 0.
     */
    public long getPlayTime() {
        final ISingleDayPlayTimeRecorder playTimeRecorder
                = GetInterfaceTools.getPlayerProvider().getSingleDayPlayTimeRecorder();
        long playTime = 0;
        switch (listenerType) {
            case TYPE_NORMAL:
                playTime = playTimeRecorder.getPlayTime();
                break;
            case TYPE_TVID:
                playTime = playTimeRecorder.getTvIdPlayTime(targetId);
                break;
            case TYPE_CHANNELID:
                playTime = playTimeRecorder.getChannelPlayTime(targetId);
                break;
            case TYPE_ALBUMID:
                playTime = playTimeRecorder.getAlbumPlayTime(targetId);
                break;
            case TYPE_UID:
                playTime = playTimeRecorder.getUidPlayTime();
                break;
            default:
                break;
        }
        if (playTime < 0) {
            return 0L;
        }
        return playTime;
    }

    public void stop() {
        positionChecker.stop();
    }

    public void startCheck2() {
        LogUtils.d(tag, ">> startCheck() ", listenerType);
        // Returns without scheduling if the player provider is not ready, the listener is null or
        // the interval is negative.
        if (!GetInterfaceTools.getPlayerProvider().isPlayerAlready()) {
            LogUtils.d(tag, "PlayerProvider is not already, ", listenerType);
            return;
        }
        if (listener == null || interval < 0) {
            LogUtils.d(tag, "not initialized, mListener=", listener, ", mInterval=", interval,
                    ", mType=", listenerType);
            return;
        }
        long playTime = getPlayTime();
        // Stamped before scheduling so the first onBeforeCheck sees the same day and keeps the new
        // point.
        lastCheckTimeStamp = DeviceUtils.getServerTimeMillis();
        // Next multiple strictly above play time: 700 with interval 300 gives 700 / 300 = 2, plus
        // 1, times 300 = 900, so the first poll waits 200; exactly 600 also gives 900. A zero
        // interval passes the guard above and makes this division throw ArithmeticException.
        long nextCheckPoint = (int) (playTime / interval + 1) * interval;
        // The checker is stopped before reconfiguring and started again only after the point is
        // added.
        positionChecker.stop();
        positionChecker.forceCheckInterval((int) (nextCheckPoint - playTime));
        lastCheckPoint = positionChecker.addCheckPoint(nextCheckPoint, PositionChecker.CheckType.ONCE, checkPointListener);
        LogUtils.d(tag, ">> startCheck mLastCheckPoint=", lastCheckPoint, ", playTime=", playTime, ", mInterval=", interval,
                ", mPositionChecker=", positionChecker, ", mLastCheckTimeStamp=", lastCheckTimeStamp,
                ", mType=", listenerType);
        positionChecker.start();
    }

    public void release() {
        positionChecker.reset();
    }
}
