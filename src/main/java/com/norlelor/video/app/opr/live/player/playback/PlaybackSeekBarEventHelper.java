/*
 * Turns D-pad left/right key events during playback into a delayed seek. Each press moves a
 * pending target from the last target, or from the current progress, by a step that grows while
 * the key is held. The new target is reported through onProgressChanged, and a main-looper timer
 * is restarted. When the timer fires with no newer press, the listener gets onSeekEnd with the
 * final target and the burst state resets. onSeekBegin fires once at the start of each burst.
 * setListener must be called before seeking, since it creates the handler that scheduleSeekNotify
 * uses without a null check.
 */
package com.norlelor.video.app.opr.live.player.playback;

import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.norlelor.video.app.opr.live.player.playback.controller.SeekListener;
import com.norlelor.video.app.opr.log.LiveConfig;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;

import java.lang.ref.WeakReference;

/**
 * 回看播放时，处理播放SeekBar事件
 *
 * <p> doSeekEvent(KeyEvent) - 处理seek事件，根据key的方向，移动一定的时间
 */
public class PlaybackSeekBarEventHelper {
    private static final String TAG = "Live/PlaybackSeekBarEventHelper";
    // 默认队列中seek时间间隔 毫秒
    private int defaultSeekDelay = 500;
    // 最小Seek步长 毫秒
    private int minSeekStep = 5000;
    // 最大Seek步长 毫秒
    private int maxSeekStep = 180000;
    // 短节目默认Seek步长 毫秒
    private int defaultSeekStep = 5000;
    // 长节目默认Seek步长 毫秒
    private int longSeekStep = 20000;
    // 预制seek数量
    private int accelerateStartCount = 5;
    private int accelerateStage2Count = 10;
    // 最大播放偏移进度
    private int maxProgress;
    /**
     * When positive, this replaces maxProgress as the upper bound for targets in delaySeekTo; zero
     * or less leaves maxProgress as the bound.
     */
    private int maxSeekableProgress;

    /**
     * A value of -1 means no pending target, so getLastPosition starts from currentProgress.
     */
    private int lastSeekTo = -1;
    // 连续seek次数
    private int multiSeekNum = 0;
    /**
     * Zero means unset; getSeekStep then fills it with one percent of maxProgress, and it is not
     * recomputed when maxProgress later changes.
     */
    private int seekUnit = 0;
    private boolean seekEnabled = true;
    private boolean isSeeking = false;
    private int currentProgress;
    private SeekListener listener;
    private SeekHandler handler;

    public PlaybackSeekBarEventHelper(boolean seekEnabled) {
        this.seekEnabled = seekEnabled;
    }

    /**
     * Seeds the pending target from currentProgress only when none is pending, so consecutive
     * presses add onto each other rather than onto the playback position.
     */
    private int getLastPosition() {
        LiveLog.infoLog(TAG, ">> getLastPosition() begin. mIsSeeking=", isSeeking, ", mLastSeekTo=", lastSeekTo);
        if (lastSeekTo < 0) {
            lastSeekTo = currentProgress;
        }
        LiveLog.debugLog(TAG, "<< getLastPosition() end. mIsSeeking=", isSeeking, ", mLastSeekTo=", lastSeekTo);
        return lastSeekTo;
    }

    /**
     * <p>
     * Gets the seek step.
     * <p>
     * 加速幅度 由少到多 （当repeat为true时，采用步进加速）
     *
     * @param direction the direction
     * @return the seek step
     */
    private int getSeekStep(boolean direction, boolean isRepeat) {
        LiveLog.debugLog(TAG, "getSeekStep(", direction, ") mMultiSeekNum=", multiSeekNum);

        // Negative config values mean unset and fall back to a 5 minute threshold, defaultSeekStep
        // and longSeekStep.
        int seekThreshold = LiveConfig.getSeekThreshold() >= 0 ? LiveConfig.getSeekThreshold() : 5 * 60 * 1000;
        int shortStep = LiveConfig.getSeekStepShort() >= 0 ? LiveConfig.getSeekStepShort() : defaultSeekStep;
        int longStep = LiveConfig.getSeekStepLong() >= 0 ? LiveConfig.getSeekStepLong() : longSeekStep;

        int defaultStep = shortStep;
        // With the default 300000 ms threshold, a 600000 ms program gets a 20000 ms step on a
        // single press.
        if (maxProgress >= seekThreshold) {
            defaultStep = longStep;
        }

        if (seekUnit == 0) {
            seekUnit = maxProgress / 100;
        }

        int seekDelta;
        // multiSeekNum is incremented in delaySeekTo after this runs, so the first press of a
        // burst sees 0. With maxProgress 3600000, seekUnit is 36000: presses 0-4 move 36000,
        // presses 5-9 move 72000 and later presses move 144000.
        if (isRepeat) {
            if (multiSeekNum < accelerateStartCount) {
                seekDelta = seekUnit;
            } else if (multiSeekNum < accelerateStage2Count) {
                seekDelta = seekUnit * 2;
            } else {
                seekDelta = seekUnit * 4;
            }
        } else {
            seekDelta = defaultStep;
        }
        // Min ~ Max
        seekDelta = Math.min(Math.max(seekDelta, minSeekStep), maxSeekStep);
        if (!direction) {
            seekDelta = -seekDelta;
        }
        LiveLog.debugLog(TAG, "getSeekStep() return ", seekDelta);
        return seekDelta;
    }

    /**
     * Notify listener.
     */
    private void notifyListener() {
        LiveLog.debugLog(TAG, "notifyListener, mLastSeekTo=", lastSeekTo, ", mIsSeeking=",
                isSeeking, ", mMultiSeekNum=", multiSeekNum);
        if (listener != null) {
            listener.onSeekEnd(lastSeekTo);
        }
        // 重置状态
        resetSeekState();
    }

    private void scheduleSeekNotify() {
        LiveLog.debugLog(TAG, "notifyListenerSeekTo() mLastSeekTo=", lastSeekTo);
        // Dropping the queued message first makes every new target restart the delay, so onSeekEnd
        // fires once, after the keys stop.
        handler.removeMessages(SeekHandler.MSG_PROGRESS_CHANGE_FINISH);
        if (seekEnabled) {
            defaultSeekDelay = 500;
        } else {
            defaultSeekDelay = 500;
        }
        // A negative configured delay falls back to defaultSeekDelay.
        int delayTime = LiveConfig.getStepDelay() >= 0 ? LiveConfig.getStepDelay() : defaultSeekDelay;
        handler.sendEmptyMessageDelayed(SeekHandler.MSG_PROGRESS_CHANGE_FINISH, delayTime);
    }

    private void resetSeekState() {
        isSeeking = false;
        lastSeekTo = -1;
        multiSeekNum = 0;
    }

    /**
     * 按方向移动seek位置
     */
    private void seekBy(boolean direction, boolean isRepeat) {
        LiveLog.debugLog(TAG, ">> seekToRight(", direction, ")");
        int targetCusor = getLastPosition() + getSeekStep(direction, isRepeat);
        delaySeekTo(targetCusor);
        LiveLog.debugLog(TAG, "<< seekToRight() seek to ", targetCusor);
    }

    /**
     * Discards the pending onSeekEnd and clears the burst without notifying anyone; this does
     * nothing before setListener has created the handler.
     */
    public void cancelSeekTask() {
        if (handler != null) {
            handler.removeMessages(SeekHandler.MSG_PROGRESS_CHANGE_FINISH);
            resetSeekState();
            LiveLog.debugLog(TAG, "cancelSeekTask");
        }
    }

    /**
     * 延时seek到特定位置 ms
     */
    public void delaySeekTo(int targetPos) {
        LiveLog.debugLog(TAG, "delaySeekTo(", targetPos, ")");
        // Clamps the target to the range from 0 to the end; with maxSeekableProgress 400000, a
        // target of 450000 becomes 400000 and -20000 becomes 0.
        int endCusor = maxProgress;
        if (maxSeekableProgress > 0) {
            endCusor = maxSeekableProgress;
        }
        targetPos = targetPos > endCusor ? endCusor : targetPos;
        targetPos = targetPos < 0 ? 0 : targetPos;
        // Called directly, this still counts as a burst step and schedules onSeekEnd, but it
        // neither sets isSeeking nor calls onSeekBegin.
        multiSeekNum++;
        lastSeekTo = targetPos;
        if (listener != null) {
            // 更新seekBar位置
            listener.onProgressChanged(lastSeekTo);
        }
        scheduleSeekNotify();
    }

    /**
     * 处理Seek事件
     */
    public boolean doSeekEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        LiveLog.debugLog(TAG, "doSeekEvent(", event, ") mMaxProgress=", maxProgress,
                ", mIsSeeking=", isSeeking, ", keycode=", keyCode);
        // The event is consumed with no seek and no onSeekBegin while the duration is unknown.
        if (maxProgress <= 0) {
            LogUtils.e("mMaxProgress <= 0");
            return true;
        }

        boolean isRepeat;
        // This runs before the key code is checked, so any other key also starts a burst and fires
        // onSeekBegin even though false is returned.
        if (!isSeeking) {
            isSeeking = true;
            if (listener != null) {
                listener.onSeekBegin(getLastPosition());
            }
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // A nonzero repeat count means the key is held, which switches getSeekStep to the
                // accelerating steps; the first press uses the fixed step.
                isRepeat = event.getRepeatCount() == 0 ? false : true;
                seekBy(false, isRepeat);
                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                isRepeat = event.getRepeatCount() == 0 ? false : true;
                seekBy(true, isRepeat);
                return true;

            default:
                LiveLog.infoLog(TAG, "error keycode");
                break;
        }
        return false;
    }

    public void setAccelerateStartCount(int i) {
        accelerateStartCount = i;
    }

    public void setMaxProgress(int maxProgress, int maxSeekablePos) {
        LiveLog.debugLog(TAG, "setMaxProgress(", maxProgress, ", ", maxSeekablePos, ") mMaxProgress=",
                this.maxProgress, ", mMaxSeekableProgress=", maxSeekableProgress);
        // Changing either bound discards the pending seek without onSeekEnd; passing the same
        // values keeps the burst going.
        if (this.maxProgress != maxProgress || maxSeekableProgress != maxSeekablePos) {
            if (handler != null) handler.removeMessages(SeekHandler.MSG_PROGRESS_CHANGE_FINISH);
            lastSeekTo = -1;
            multiSeekNum = 0;
            isSeeking = false;
            this.maxProgress = maxProgress;
            maxSeekableProgress = maxSeekablePos;
        }
    }

    public void setAccelerateStage2Count(int accelerateStage2Count) {
        this.accelerateStage2Count = accelerateStage2Count;
    }

    public void setSeekUnit(int seekUnit) {
        this.seekUnit = seekUnit;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setLongSeekStep(int longSeekStep) {
        this.longSeekStep = longSeekStep;
    }

    public void setMaxSeekStep(int maxSeekStep) {
        this.maxSeekStep = maxSeekStep;
    }

    public void setMinSeekStep(int minSeekStep) {
        this.minSeekStep = minSeekStep;
    }

    public void setListener(SeekListener listener) {
        this.listener = listener;
        // A new handler is created on each call, and messages already queued on an earlier one are
        // not removed here.
        handler = new SeekHandler(this);
    }

    /**
     * Runs on the main looper and holds its owner weakly, so a queued message does not keep the
     * helper alive; it is dropped if the owner is gone.
     */
    private static class SeekHandler extends MonitorHandler {
        /**
         * 快进结束触发
         */
        private static final int MSG_PROGRESS_CHANGE_FINISH = 2;

        WeakReference<PlaybackSeekBarEventHelper> ownerRef;

        public SeekHandler(PlaybackSeekBarEventHelper owner) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            PlaybackSeekBarEventHelper owner = ownerRef.get();
            if (owner == null) return;
            switch (msg.what) {
                case MSG_PROGRESS_CHANGE_FINISH:
                    owner.notifyListener();
                    break;
            }
        }
    }
}
