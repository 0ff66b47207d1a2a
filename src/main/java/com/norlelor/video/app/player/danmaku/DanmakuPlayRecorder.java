/*
 * Measures how long danmaku stays open during playback and reports that time together with the
 * shown count. As a DanmakuEventListener, it starts a play-time timer on open, adds the elapsed
 * play time on close, and records the count when the counter finishes. A player-state receiver
 * registered in the constructor finishes the timer when playback stops, completes or fails. The
 * counter pingback goes out only once danmaku has been opened, the timer has finished and the
 * counter has finished, in any order. After that, all totals reset.
 */
package com.norlelor.video.app.player.danmaku;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.datamodel.ISingleVideoTimerDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;

public class DanmakuPlayRecorder implements DanmakuEventListener {
    private final String tag = "player/DanmakuPlayRecorder@" + Integer.toHexString(hashCode());
    private String eventId;
    private OverlayContext overlayContext;
    /**
     * Play time added up over open/close segments, in milliseconds, taken from the timer data
     * model's play position.
     */
    private long playedMsecs;
    private EventReceiver<OnPlayerStateEvent> playerStateReceiver;
    private int showNum;
    private ISingleVideoTimerDataModel timerDataModel;
    // -1 while the timer is not running
    private long timerStartMsecs = -1;
    /**
     * Set on the first stop, complete or error after a start, so a burst of such states finishes
     * the timer only once. It is cleared on ON_STARTED.
     */
    private boolean stopHandled = false;
    private boolean timerFinished = false;
    private boolean counterFinished = false;
    private boolean everOpened = false;

    public DanmakuPlayRecorder(OverlayContext ctx) {
        playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
            @Override
            public void onReceive(OnPlayerStateEvent receiveData) {
                LogUtils.d(tag, "mPlayerStateEventReceiver event=", receiveData.getState());
                switch (receiveData.getState()) {
                    // A new start clears the per-playback flags but keeps everOpened, playedMsecs
                    // and showNum. Any open and any time collected before this start therefore
                    // still count toward the next report.
                    case ON_STARTED:
                        stopHandled = false;
                        timerFinished = false;
                        counterFinished = false;
                        break;
                    case ON_STOPPED:
                    case ON_COMPLETED:
                    case ON_ERROR:
                        if (!stopHandled) {
                            stopHandled = true;
                            onTimerFinished();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        overlayContext = ctx;
        timerDataModel = ctx.getDataModel(ISingleVideoTimerDataModel.class);
        this.overlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
    }

    private void sendDanmakuTimeAndCount() {
        LogUtils.d(this.tag, "sendDanmakuTimeAndCount isDanmakuEverOpened=", Boolean.valueOf(everOpened), " isTimerFinished=", Boolean.valueOf(timerFinished), " isCounterFinished=", Boolean.valueOf(counterFinished));
        if (everOpened && timerFinished && counterFinished) {
            everOpened = false;
            timerFinished = false;
            counterFinished = false;
            // Integer division drops the remainder, so 65432 ms gives totalSecs 65.
            int totalSecs = (int) (playedMsecs / 1000);
            // Falls back to the current player event id when none was captured at open time.
            if (eventId == null) {
                eventId = overlayContext.getPingbackManager().getPlayerEventId();
            }
            LogUtils.d(tag, "sendDanmakuTimeAndCount eventId=", eventId, " totalSecs=", Integer.valueOf(totalSecs), " mShowNum=", Integer.valueOf(showNum));
            DanmakuPingback.sendBulletCounterPingback(eventId, totalSecs, showNum);
            showNum = 0;
            playedMsecs = 0L;
            eventId = null;
        }
    }

    private void startTimer() {
        // Records the current play position. Calling this while the timer is already running
        // replaces the earlier start, so the earlier part of that segment is not added.
        timerStartMsecs = timerDataModel.getCurrentPlayTimeMsecs();
    }

    private void stopTimer() {
        // Handles a close or stop that has no matching open: nothing is added.
        if (timerStartMsecs == -1) {
            LogUtils.w(tag, "stopTimer but mPlayTimeOnStarted == TIME_VALUE_NO_START_TIMER");
            return;
        }
        // Adds this segment to the total. For example, an open at 10000 ms and a close at 40000 ms
        // adds 30000 ms.
        playedMsecs += timerDataModel.getCurrentPlayTimeMsecs() - timerStartMsecs;
        timerStartMsecs = -1;
    }

    public void onTimerFinished() {
        // Stops any running segment first, so time up to the stop is counted before the report
        // check.
        stopTimer();
        timerFinished = true;
        LogUtils.d(this.tag, "onTimerFinished Danmaku totalSecs=", Long.valueOf(playedMsecs / 1000));
        sendDanmakuTimeAndCount();
    }

    @Override
    public void onDanmakuOpen() {
        LogUtils.d(this.tag, "onDanmakuOpen");
        startTimer();
        everOpened = true;
        // Captured at open, so the report carries the event id that was current when danmaku was
        // opened.
        eventId = this.overlayContext.getPingbackManager().getPlayerEventId();
    }

    @Override
    public void onDanmakuClose() {
        LogUtils.d(this.tag, "onDanmakuClose");
        stopTimer();
    }

    @Override
    public void onDanmakuCounterFinished(int showNum) {
        LogUtils.d(this.tag, "onDanmakuCounterFinished showNum=", Integer.valueOf(showNum));
        // Stores the count from the callback, replacing any earlier value rather than adding to
        // it.
        this.showNum = showNum;
        counterFinished = true;
        sendDanmakuTimeAndCount();
    }
}
