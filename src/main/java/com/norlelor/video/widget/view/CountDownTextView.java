/*
 * Shows a countdown of whole seconds as text built from a left string, the remaining count and a
 * right string. init stores the seconds and text pieces and must come before start, since ticks
 * are posted only while mSeconds is above zero. start and resume each build a fresh
 * java.util.Timer whose background task posts a tick message every second to a main-looper
 * Handler, which sets the text on the UI thread. The handler works out the remaining count from
 * wall-clock time since mStartTime, so pause and resume keep it right by shifting mStartTime
 * forward by the paused span.
 */
package com.norlelor.video.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.norlelor.video.widget.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 使时间按照秒倒计时变化的特殊TextView
 */
public class CountDownTextView extends TextView {
    private final int WHAT_COUNT_DOWN_TICK = 1;
    /**
     * The hash suffix tells apart log lines from several instances.
     */
    private String TAG = "CountDownTextView@" + Integer.toHexString(hashCode());

    private long mSeconds = 0;
    private String mLeftStr = null;
    private String mRightStr = null;
    private String mStrFormat = null;

    private Timer timer = null;
    private TimerTask mTimerTask = null;
    private long mStartTime = 0;
    /**
     * Zero whenever no pause is in progress; resume resets it after use.
     */
    private long mTimePaused = 0;
    private int currentStatus = STATUS_INIT;
    public static final int STATUS_INIT = 0;
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_STOPPED = 2;
    public static final int STATUS_PAUSED = 3;

    private ICountDownCallback mCountDownCallback;
    /**
     * Remaining-second threshold at or below which onFinish fires.
     */
    private int mPosition;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case WHAT_COUNT_DOWN_TICK:
                    // mSeconds drops to zero on finish or stop, so a tick still queued at that
                    // point only shows a zero count.
                    if (mSeconds > 0) {
                        if (null == mStrFormat) {
                            long nowTime = System.currentTimeMillis();
                            LogUtils.d(TAG, " handleTime-mStartTime=", nowTime, "-", mStartTime, "=",
                                    (nowTime - mStartTime));
                            // Integer division drops partial seconds, so 10 seconds with 3500 ms
                            // elapsed gives 10 - 3 = 7.
                            int count = Math.round(mSeconds - (nowTime - mStartTime) / 1000);
                            if (count < 0) {
                                count = 0;
                            }
                            LogUtils.d(TAG, "handleMessage setText=", count);
                            setText(mLeftStr + count + mRightStr);
                            if (null != mCountDownCallback) {
                                mCountDownCallback.onTick(count);
                            }

                            // Zeroing mSeconds makes the timer task stop posting ticks, so
                            // onFinish is called once; with position 0 it fires when the count
                            // reaches 0.
                            if (count <= mPosition) {
                                mSeconds = 0;
                                if (null != mCountDownCallback) {
                                    mCountDownCallback.onFinish();
                                }
                            }
                        } else {
                            // With a format set, the text shows milliseconds elapsed since
                            // mStartTime rather than a countdown, and no callback is made.
                            setText(String.format(mStrFormat,
                                    Math.round(System.currentTimeMillis() - mStartTime)));
                        }
                    } else {
                        LogUtils.d(TAG, "handleMessage setText  <=", mSeconds);
                        setText(mLeftStr + "0" + mRightStr);
                    }
                    break;
                default:
                    // Any other message code halts the countdown.
                    mSeconds = 0;
                    break;
            }
        }
    };

    /**
     * A cancelled java.util.Timer cannot schedule again and a TimerTask cannot be scheduled twice,
     * so both are discarded and rebuilt; callers schedule the new task themselves.
     */
    private void renewTimer()
    {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        timer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mSeconds > 0) {
                    // The Timer runs on a background thread, so the text update goes through the
                    // main-looper Handler.
                    mHandler.sendEmptyMessage(WHAT_COUNT_DOWN_TICK);

                }
            }
        };
    }

    public void init(String format, long timeInSeconds) {
        init(format, timeInSeconds, "", "");
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds, e.g. 3725 gives 1, 2, 5 and so
     * "01:02:05"; hours of 100 or more keep all their digits.
     */
    private String second2TimeSecond(long second) {
        long hour = second / 3600;
        long minute = (second % 3600) / 60;
        second = second % 60;

        StringBuffer result = new StringBuffer();

        if (hour < 10) {
            if (0 == hour) {
                result.append("0").append("0");
            } else {
                result.append("0").append(String.valueOf(hour));
            }
        } else {
            result.append(String.valueOf(hour));
        }
        result.append(":");
        if (minute < 10) {
            if (0 == minute) {
                result.append("0").append("0");
            } else {
                result.append("0").append(String.valueOf(minute));
            }
        } else {
            result.append(String.valueOf(minute));
        }
        result.append(":");
        if (second < 10) {
            if (0 == second) {
                result.append("0").append("0");
            } else {
                result.append("0").append(String.valueOf(second));
            }
        } else {
            result.append(String.valueOf(second));
        }

        return result.toString();
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void init(String format, long timeInSeconds, String left, String right) {
        LogUtils.d(TAG, "init seconds=", timeInSeconds, " leftStr=", left, "rightStr=", right);
        currentStatus = STATUS_INIT;
        // An empty format keeps whatever format an earlier init set.
        if (!TextUtils.isEmpty(format)) {
            mStrFormat = format;
        }
        mSeconds = timeInSeconds;
        // Null or empty pieces become "" so the text never contains "null".
        mLeftStr = TextUtils.isEmpty(left) ? "" : left;
        mRightStr = TextUtils.isEmpty(right) ? "" : right;
    }

    public void pause(){
        LogUtils.d(TAG, "pause() currentStatus=", currentStatus);
        currentStatus = STATUS_PAUSED;
        mTimePaused = System.currentTimeMillis();
        LogUtils.d(TAG, "pause() mTimePaused=", mTimePaused);
        // Drops ticks already queued so the text freezes at the paused value.
        mHandler.removeMessages(WHAT_COUNT_DOWN_TICK);

        if (null != timer) {
            timer.cancel();
        }
    }

    @Override
    public void removeOnAttachStateChangeListener(OnAttachStateChangeListener listener) {
        Log.e(TAG,"removeOnAttachStateChangeListener");
        super.removeOnAttachStateChangeListener(listener);
    }

    @Override
    public void removeOnLayoutChangeListener(OnLayoutChangeListener listener) {
        Log.e(TAG,"removeOnLayoutChangeListener");
        super.removeOnLayoutChangeListener(listener);
    }

    public void resume(){
        LogUtils.d(TAG, "resume() currentStatus=", currentStatus);
        // Calls in any other state do nothing.
        if (currentStatus == STATUS_PAUSED) {
            currentStatus = STATUS_STARTED;

            renewTimer();

            long nowTime = System.currentTimeMillis();
            long time = nowTime - mTimePaused;
            LogUtils.d(TAG, "resumeTime-", "mTimePaused=", nowTime, "-", mTimePaused,
                    "=", (nowTime - mTimePaused));

            LogUtils.d(TAG, "mStartTime=", mStartTime);
            // Moving the start forward by the pause length removes it from elapsed time: started
            // at 0, paused at 4000, resumed at 10000 gives mStartTime 6000, so elapsed is still
            // 4000.
            mStartTime = mStartTime + time ;
            LogUtils.d(TAG, "mStartTime=", mStartTime);

            // Zero delay shows the corrected count at once, then one tick per second.
            timer.schedule(mTimerTask, 0, 1000);
            mTimePaused = 0;
        }
    }

    public void setCountDownCallback(ICountDownCallback callback, int position){
        mCountDownCallback = callback;
        mPosition = position;
    }

    public void start() {

        // Restarting resets elapsed time to zero; the count comes from the value last given to
        // init.
        mStartTime = System.currentTimeMillis();
        LogUtils.d(TAG, "start() mStartTime=", mStartTime);
        currentStatus = STATUS_STARTED;

        renewTimer();

        timer.schedule(mTimerTask, 0, 1000);
    }

    public void stop() {
        LogUtils.d(TAG, "stop()");
        currentStatus = STATUS_STOPPED;
        mStartTime = 0;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // Ticks still queued in the Handler are not removed; they show a zero count.
        mSeconds = 0;
    }
    
    public static interface ICountDownCallback{
        public void onTick(int interval);
        public void onFinish();
    }
}
