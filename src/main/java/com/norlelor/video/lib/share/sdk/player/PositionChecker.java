/*
 * Polls a position from a PositionProvider on the given looper and notifies each check point's
 * listener once the position reaches it. start posts message 0; each handleMessage reads the
 * position, brackets the scan with the optional PositionCallback hooks, collects reached points
 * and drops ONCE ones. It then notifies and reposts itself after checkInterval ms while running
 * with points left. Every method that touches state, handleMessage included, is synchronized on
 * this object, so listeners and hooks run holding that lock.
 */
package com.norlelor.video.lib.share.sdk.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PositionChecker<T extends Number & Comparable<T>> extends Handler {
    /**
     * Optional hooks; onCheckPoint sees every point on each running poll, reached or not.
     */
    private PositionCallback<T> callback;
    private int checkInterval;
    /**
     * ONCE points leave this list when reached; PERSIST points stay and fire on every poll at or
     * past them.
     */
    private final List<CheckPoint<T>> checkPoints;
    /**
     * Reused scratch list: listeners run after the scan, so they may add or remove points without
     * upsetting its indices.
     */
    private List<CheckPoint<T>> triggeredPoints;
    private final String logTag;
    private final PositionProvider<T> positionProvider;
    /**
     * While false, a poll still reads the position and runs the hooks but checks nothing and
     * schedules no next poll.
     */
    private boolean running;

    public interface PositionCallback<T extends Number & Comparable<T>> {
        void onAfterCheck();

        void onBeforeCheck(T position);

        void onCheckPoint(T position, CheckPoint<T> checkPoint);
    }

    public interface PositionProvider<T extends Number & Comparable> {
        T getPosition();
    }

    public interface OnCheckPointReachListener<T extends Number & Comparable> {
        void onCheckPointReached(CheckPoint<T> checkPoint, T position);
    }

    public enum CheckType {
        ONCE,
        PERSIST
    }

    /**
     * Not changed after construction; its constructor is package-private, so code elsewhere
     * obtains one from addCheckPoint.
     */
    public static class CheckPoint<T extends Number & Comparable> {
        private T mPosition;
        private OnCheckPointReachListener<T> mListener;
        private CheckType mType;

        CheckPoint(T position, CheckType type, OnCheckPointReachListener<T> listener) {
            this.mPosition = position;
            this.mType = type;
            this.mListener = listener;
            // Rejecting null here means every stored point has a listener.
            if (listener == null) {
                throw new IllegalArgumentException("OnCheckPointReachListener can't be null");
            }
        }

        public OnCheckPointReachListener<T> getListener() {
            return this.mListener;
        }

        public T getPosition() {
            return this.mPosition;
        }

        public CheckType getType() {
            return this.mType;
        }

        public String toString() {
            return "CheckPoint@" + Integer.toHexString(hashCode()) + "(mPosition=" + this.mPosition + ", mType=" + this.mType + ", mListener=" + this.mListener;
        }
    }

    public PositionChecker(PositionProvider<T> provider, Looper looper) {
        super(looper);
        this.logTag = "Player/Lib/Utils/PositionChecker@" + Integer.toHexString(hashCode());
        this.checkPoints = new ArrayList();
        this.checkInterval = 1000;
        this.triggeredPoints = new ArrayList(10);
        this.positionProvider = provider;
        this.running = false;
    }

    /**
     * Only records the point: a checker that stopped polling for lack of points stays idle until
     * start or addCheckPointAndCheck.
     */
    public synchronized CheckPoint<T> addCheckPoint(T position, CheckType type, OnCheckPointReachListener<T> listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "addCheckPoint(", position, ", ", type, ", ", listener, ") mRunning=", Boolean.valueOf(this.running));
        }
        CheckPoint<T> point = new CheckPoint<>(position, type, listener);
        this.checkPoints.add(point);
        return point;
    }

    /**
     * When running, replaces any pending poll with an immediate one, so a point already passed
     * fires at once.
     */
    public synchronized CheckPoint<T> addCheckPointAndCheck(T position, CheckType type, OnCheckPointReachListener<T> listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "addCheckPointAndCheck(", position, ", ", type, ", ", listener, ") mRunning=", Boolean.valueOf(this.running));
        }
        CheckPoint<T> result = addCheckPoint(position, type, listener);
        if (this.running) {
            removeMessages(0);
            obtainMessage(0).sendToTarget();
        }
        return result;
    }

    /**
     * Running stays set; the next poll finds nothing and stops rescheduling.
     */
    public synchronized void clearCheckpoints() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "clearCheckpoints()");
        }
        this.checkPoints.clear();
    }

    public synchronized void setCallback(PositionCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Back to the constructed state, except that the callback stays set.
     */
    public synchronized void reset() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "reset()");
        }
        removeCallbacksAndMessages(null);
        this.checkInterval = 1000;
        this.running = false;
        this.checkPoints.clear();
    }

    public synchronized void setCheckInterval(int checkInterval) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setCheckInterval(" + checkInterval + ")");
        }
        // E.g. 300 becomes 1000; 2500 is kept.
        if (checkInterval < 1000) {
            checkInterval = 1000;
        }
        this.checkInterval = checkInterval;
    }

    // Sets the interval without enforcing the 1000 ms minimum.
    public synchronized void forceCheckInterval(int checkInterval) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "setCheckInterval(" + checkInterval + ")");
        }
        this.checkInterval = checkInterval;
    }

    public synchronized void start() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "start() mRunning=" + this.running);
        }
        // Calling start twice is harmless: while a poll is pending the second call is a no-op.
        // Polling that stopped because every point fired resumes here.
        if (!this.running || !hasMessages(0)) {
            this.running = true;
            removeMessages(0);
            obtainMessage(0).sendToTarget();
        }
    }

    /**
     * msg.what is not read, so any message sent here runs a full check; the provider must return
     * non-null, as the position is compared directly.
     */
    public synchronized void handleMessage(Message msg) {
        int i;
        OnCheckPointReachListener<T> listener;
        T position = this.positionProvider.getPosition();
        if (this.callback != null) {
            this.callback.onBeforeCheck(position);
        }
        this.triggeredPoints.clear();
        if (this.running) {
            if (!this.checkPoints.isEmpty()) {
                i = 0;
                while (i < this.checkPoints.size()) {
                    CheckPoint<T> item = this.checkPoints.get(i);
                    if (this.callback != null) {
                        this.callback.onCheckPoint(position, item);
                    }
                    // Fires at or past the point: point 5000 polled at 4000 then 6000 fires on the
                    // second poll.
                    if (position.compareTo(item.getPosition()) >= 0) {
                        if (item.getType() == CheckType.ONCE) {
                            // Stepping back offsets the i++ below, so the element shifted into
                            // slot i is still examined.
                            this.checkPoints.remove(i);
                            i--;
                        }
                        this.triggeredPoints.add(item);
                    }
                    i++;
                }
            }
        }
        for (i = 0; i < this.triggeredPoints.size(); i++) {
            listener = this.triggeredPoints.get(i).getListener();
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.logTag, "handleMessage() position=" + position + ", notify listener " + listener + ", item=" + this.triggeredPoints.get(i));
            }
            if (listener != null) {
                listener.onCheckPointReached(this.triggeredPoints.get(i), position);
            }
        }
        if (this.callback != null) {
            this.callback.onAfterCheck();
        }
        // keep polling only while running and there is something left to check
        if (this.running && !this.checkPoints.isEmpty()) {
            // checkInterval is read at each repost, so a changed interval applies from the next
            // poll.
            sendMessageDelayed(obtainMessage(0), (long) this.checkInterval);
        } else {
            removeMessages(0);
        }
    }

    /**
     * Unlike reset, keeps points and interval, so start resumes checking the same points.
     */
    public synchronized void stop() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.logTag, "stop() mRunning=" + this.running);
        }
        this.running = false;
        removeMessages(0);
    }

    public String toString() {
        return this.logTag;
    }
}
