/*
 * Polls a position source on a Handler's looper and fires listeners when the polled position
 * reaches registered check points. Callers add points with addCheckPoint and then call start,
 * which posts the first poll message. Each handleMessage reads the position once, compares it with
 * every point, removes reached ONCE points and notifies reached listeners after the scan. Polling
 * repeats every 400 ms while running and points remain, and otherwise ends itself. addCheckPoint,
 * reset, start and handleMessage all lock the checker, so points added from other threads are seen
 * by the next poll.
 */
package com.norlelor.video.player.feature.interact.script.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专门用于交互剧本定位检测
 */
public class InteractPositionChecker<T extends Number & Comparable<T>> extends Handler {
    /**
     * The hex hash code distinguishes instances in log output.
     */
    private final String tag = "Player/Lib/Utils/PositionChecker@" + Integer.toHexString(hashCode());

    /**
     * 位置提供者
     */
    public interface PositionSource<T extends Number & Comparable<T>> {
        T getPosition();
    }

    /**
     * 检测点的类型
     *
     */
    public enum CheckType {
        /**
         * 到达后删除检查点，不再回调后续数据
         */
        ONCE,

        /**
         * 持续检查点，到达过后只要点数据还存在，就会持续回调，不会删除点对象，直到点对象被移除
         */
        PERSIST,
    }

    /**
     * 检查点到达回调
     *
     */
    public interface OnCheckPointReachListener<T extends Number & Comparable<T>> {
        void onCheckPointReached(CheckPoint<T> point, T position);
    }

    /**
     * 轮询回调事件监听
     *
     */
    public interface PositionCallback<T extends Number & Comparable<T>> {
        /**
         * 轮询过程开始时，利用回调返回当次位置获取的数据，调用方可利用此位置做其他判断处理
         *
         * @param position 当次获取的位置数据
         */
        void onPositionChanged(T position);

        /**
         * 可检测检测点时，调用该方法返回当前处理的检测点对象
         *
         * @param position 当次轮询到的播放位置
         * @param point 当前正在检测的点
         */
        void onCheckPointsChecked(T position, CheckPoint<T> point);

        /**
         * 轮询过程结束时回调
         */
        void onCheckComplete();
    }

    /**
     * 检查点，负责保存检查点的基本数据
     *
     */
    public static class CheckPoint<T extends Number & Comparable<T>> {
        private T position;
        private CheckType type;
        private OnCheckPointReachListener<T> listener;
        private Object tag;

        /**
         * A listener is required; a null one throws IllegalArgumentException, so every stored
         * point has a listener.
         */
        CheckPoint(T position, CheckType type, OnCheckPointReachListener<T> listener, Object t) {
            this.position = position;
            this.type = type;
            this.listener = listener;
            if (listener == null) {
                throw new IllegalArgumentException("OnCheckPointReachListener can't be null");
            }
            this.tag = t;
        }

        public OnCheckPointReachListener<T> getListener() {
            return listener;
        }

        public Object getTag() {
            return tag;
        }

        public T getPosition() {
            return position;
        }

        public CheckType getType() {
            return type;
        }

        public String toString() {
            return "CheckPoint@" + Integer.toHexString(hashCode()) +
                    "(mPosition=" + position +
                    ", mType=" + type +
                    ", mListener=" + listener;
        }
    }

    private PositionCallback<T> callback;

    private final PositionSource<T> positionSource;
    private final List<CheckPoint<T>> checkPoints;
    private int intervalMs;
    private boolean running;
    /**
     * Reused scratch list of the points reached in the current poll; it is cleared at the start of
     * each poll.
     */
    private List<CheckPoint<T>> pendingPoints = new ArrayList<CheckPoint<T>>(10);

    private static final int MSG_PERIODICALLY_CHECK = 0;

    /**
     * 构造方法
     *
     * @param source 位置提供源
     * @param looper Handler 使用的 looper
     */
    public InteractPositionChecker(PositionSource<T> source, Looper looper) {
        super(looper);
        this.checkPoints = new ArrayList<CheckPoint<T>>();
        // Poll interval in milliseconds; reset sets it back to 400.
        this.intervalMs = 400;
        this.positionSource = source;
        running = false;
    }

    /**
     * Adding a point does not start polling. Call start afterwards; otherwise the point is checked
     * only if a poll chain is already running.
     */
    public synchronized CheckPoint<T> addCheckPoint(T position, CheckType type, OnCheckPointReachListener<T> l, Object t) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.tag, "addCheckPoint(", position, ", ", type, ", ", l, ") mRunning=", Boolean.valueOf(this.running));
        }
        CheckPoint<T> point = new CheckPoint<T>(position, type, l, t);
        checkPoints.add(point);

        return point;
    }

    public synchronized void reset() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.tag, "reset()");
        }

        // Drops any queued poll so no further handleMessage runs until start is called again; the
        // points are also cleared, so the next start begins empty.
        removeCallbacksAndMessages(null);
        this.intervalMs = 400;
        this.running = false;
        this.checkPoints.clear();
    }

    /**
     * 开始轮询
     */
    public synchronized void start() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(this.tag, "start() mRunning=" + this.running);
        }

        // Repeated start calls while running are ignored. Removing queued polls first leaves at
        // most one pending poll message.
        if (!this.running) {
            this.running = true;
            removeMessages(MSG_PERIODICALLY_CHECK);
            // The first poll runs as soon as the looper handles the message, not after the
            // interval.
            obtainMessage(MSG_PERIODICALLY_CHECK).sendToTarget();
        }
    }

    @Override
    public synchronized void handleMessage(Message msg) {
        T position = this.positionSource.getPosition();

        if (this.callback != null) {
            this.callback.onPositionChanged(position);
        }

        this.pendingPoints.clear();
        if (this.running && !this.checkPoints.isEmpty()) {
            for (int i = 0; i < this.checkPoints.size(); i++) {
                CheckPoint<T> point = this.checkPoints.get(i);

                // 把当前检测的点回调给调用方，让用方根据不同的没点类型做相应的处理
                if (this.callback != null) {
                    this.callback.onCheckPointsChecked(position, point);
                }

                // 这里判断检测点是否已经达到设置位置，如果达到了，需要把该点存入待处理 list
                if (position.compareTo(point.getPosition()) >= 0) {
                    if (point.getType() == CheckType.ONCE) {
                        // 如果只检测一次，需要及时移除已经检测过的点对象
                        this.checkPoints.remove(i--);
                    }

                    this.pendingPoints.add(point);
                }
            }
        }

        // Listeners run only after the scan ends, so a listener that adds a point does not change
        // the list being iterated. A point added this way is first checked on the next poll and
        // keeps polling alive.
        for (int i = 0; i < pendingPoints.size(); i++) {
            OnCheckPointReachListener<T> l = pendingPoints.get(i).getListener();
            if (LogUtils.mIsDebug) {
                LogUtils.d(this.tag, "handleMessage() position=" + position + ", notify listener " + l +", item=" + pendingPoints.get(i));
            }
            if (l != null) {
                l.onCheckPointReached(pendingPoints.get(i), position);
            }
        }

        if (this.callback != null) {
            this.callback.onCheckComplete();
        }

        // Polling stops when no points remain and running is cleared, so a later start() restarts
        // it.
        if (!this.running || this.checkPoints.isEmpty()) {
            this.running = false;
            removeMessages(MSG_PERIODICALLY_CHECK);
        } else {
            sendMessageDelayed(obtainMessage(MSG_PERIODICALLY_CHECK), (long) intervalMs);
        }
    }

    @Override
    public String toString() {
        return this.tag;
    }
}
