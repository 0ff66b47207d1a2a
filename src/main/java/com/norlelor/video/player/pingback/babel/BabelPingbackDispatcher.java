/*
 * Runs pingbacks off the caller's thread. send fills a pingback's data on the calling thread
 * through a strategy chosen by its type, registers it by id, tag and scene under dispatchLock, and
 * posts it to a dedicated HandlerThread. On that thread an interceptor chain runs: logging,
 * parameter checks, the pingback's own steps, then the send step. A delayed message whose pingback
 * was flagged cancelled skips the chain, and onDoneProcess removes the pingback from all three
 * indexes and returns it to the pool. Exceptions in filling or processing are caught and reported
 * through the control adapter as AssertionError.
 */
package com.norlelor.video.player.pingback.babel;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.pingback.babel.interceptor.Interceptor2;
import com.norlelor.video.player.pingback.babel.interceptor.InterceptorChain;
import com.norlelor.video.player.pingback.babel.interceptor.LogInterceptor;
import com.norlelor.video.player.pingback.babel.interceptor.check.CheckParamsInterceptor;
import com.norlelor.video.player.pingback.babel.filling.strategy.FillingInfoStrategyBuilder;
import com.norlelor.video.player.pingback.babel.interceptor2.PingbackSendInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BabelPingbackDispatcher {

    /**
     * Set on each pingback before its chain runs; invoking it unregisters and recycles that
     * pingback.
     */
    public interface ProcessDoneListener {
        void onProcessDone(BabelPingback pingback);
    }

    /**
     * A static nested class that keeps an explicit dispatcher reference. Every message is handled
     * on the dispatch thread's looper, so pingbacks are processed one at a time.
     */
    private static class DispatchHandler extends Handler {

        private BabelPingbackDispatcher dispatcher;

        private DispatchHandler(Looper looper, BabelPingbackDispatcher dispatcher) {
            super(looper);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d("BabelPingbackDispatcher",
                    "handleMessage msg.what =  ", msg.what, "msg.obj =", msg.obj);
            // Only scheduleDispatch posts to this handler, always with a BabelPingback as obj; any
            // other what value is ignored.
            BabelPingback pingback = (BabelPingback) msg.obj;
            switch (msg.what) {
                case MSG_IMMEDIATE:
                    dispatcher.processPingback(pingback);
                    break;
                case MSG_DELAY:
                    // A cancelled delayed pingback never reaches the chain; it is only
                    // unregistered and recycled. Immediate messages skip this check, which matches
                    // the cancel methods, since they flag only pingbacks with delayMs above zero.
                    if (pingback.isCanceled()) {
                        dispatcher.onDoneProcess(pingback);
                    } else {
                        dispatcher.processPingback(pingback);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private BabelPingbackAdapterWrapper infoWrapper;

    // 异步处理所有的babel pingback
    private HandlerThread dispatchThread;

    private Handler handler;

    //下面三个用来存放等待发送的pingback, 方便根据id/tag/scene分别cancel
    private Map<Long, BabelPingback> pendingById;

    /**
     * The inner lists are plain ArrayLists; they are changed and read only while dispatchLock is
     * held, in the register, cancel and done paths.
     */
    private Map<String, List<BabelPingback>> pendingByTag;

    private Map<String, List<BabelPingback>> pendingByScene;

    /**
     * Serializes registration, cancellation and unregistration, so a message is never handled
     * before its pingback is registered and a cancel always sees complete lists.
     */
    private final Object dispatchLock = new Object();


    private static final int MSG_IMMEDIATE = 0;

    private static final int MSG_DELAY = 1;

    /**
     * One shared instance given to every pingback; it routes completion back to onDoneProcess.
     */
    private ProcessDoneListener doneListener = new ProcessDoneListener() {
        @Override
        public void onProcessDone(BabelPingback pingback) {
            onDoneProcess(pingback);
        }
    };

    /**
     * Starts the dispatch thread right away; getLooper blocks until the thread's looper is ready.
     */
    BabelPingbackDispatcher(BabelPingbackAdapterWrapper wrapper) {
        this.infoWrapper = wrapper;
        this.dispatchThread = new HandlerThread("BabelPingbackDispatcher");
        this.dispatchThread.start();
        this.handler = new DispatchHandler(this.dispatchThread.getLooper(), this);
        this.pendingById = new ConcurrentHashMap<>();
        this.pendingByTag = new ConcurrentHashMap<>();
        this.pendingByScene = new ConcurrentHashMap<>();
    }

    /**
     * 注册pingback，用来后面的取消， done的时候注销
     */
    private synchronized void register(BabelPingback pingback) {
        pendingById.put(pingback.getPingbackId(), pingback);
        if (!StringUtils.isEmpty(pingback.getTag())) {
            List<BabelPingback> babelPingbacks = pendingByTag.get(pingback.getTag());
            if (babelPingbacks == null) {
                babelPingbacks = new ArrayList<BabelPingback>();
                babelPingbacks.add(pingback);
                pendingByTag.put(pingback.getTag(), babelPingbacks);
            } else {
                babelPingbacks.add(pingback);
            }
        }

        if (!StringUtils.isEmpty(pingback.getScene())) {
            List<BabelPingback> babelPingbacks = pendingByScene.get(pingback.getScene());
            if (babelPingbacks == null) {
                babelPingbacks = new ArrayList<BabelPingback>();
                babelPingbacks.add(pingback);
                pendingByScene.put(pingback.getScene(), babelPingbacks);
            } else {
                babelPingbacks.add(pingback);
            }
        }
    }

    /**
     * 先做预处理并注册，再按delay是否为零以不同的消息类型放进handler队列
     */
    private void scheduleDispatch(BabelPingback pingback, int delayMs) {
        // Filling runs on the caller's thread before registration, so the handler only sees filled
        // pingbacks; if filling fails, the error is reported and the pingback is still queued.
        preProcess(pingback);
        // Both branches register and then post with sendMessage; they differ only in the what
        // code, which decides whether the cancel flag is checked when the message is handled.
        if (delayMs <= 0) {
            // can dispatch immediately
            Message msg = handler.obtainMessage();
            msg.what = MSG_IMMEDIATE;
            msg.obj = pingback;
            synchronized (dispatchLock) { // 为保证收到register之后才被执行
                register(pingback);
            }
            handler.sendMessage(msg);
        } else {
            // as a delayMs pingback
            Message msg = handler.obtainMessage();
            msg.what = MSG_DELAY;
            msg.obj = pingback;
            synchronized (dispatchLock) { // 同上，为保证收到register之后才被执行
                register(pingback);
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * 提前进行数据填充
     */
    private void preProcess(BabelPingback pingback) {
        try {
            // The strategy is chosen by the pingback's type, and the same wrapper is passed for
            // both adapter arguments.
            FillingInfoStrategyBuilder.getStrategy(pingback.getType())
                    .fillInfo(pingback, infoWrapper, infoWrapper);
            LogUtils.d("BabelPingbackDispatcher", "<<preProceesPingback");
        } catch (Exception e) {
            LogUtils.i("BabelPingbackDispatcher", "preProceesPingback ", e);
            infoWrapper.onError(new AssertionError(e));
        }
    }

    /**
     * 通过拦截器链处理pingback
     */
    private void processPingback(BabelPingback pingback) {
        LogUtils.d("BabelPingbackDispatcher", "processPingback", pingback);
        try {
            //带延时或者delay为0的pingback，都先走这里
            pingback.setDoneCallback(this.doneListener);
            List<Interceptor2> interceptors = new ArrayList<>();
            // 第一个是日志切面
            interceptors.add(new LogInterceptor());
            // 参数校验
            interceptors.add(new CheckParamsInterceptor());
            // pingback自带的拦截器
            interceptors.addAll(pingback.getPipelineSteps());
            // 发送
            interceptors.add(new PingbackSendInterceptor());
            // The chain starts at index 0, so LogInterceptor runs first and
            // PingbackSendInterceptor runs last.
            InterceptorChain chain = new InterceptorChain(interceptors, 0, pingback, infoWrapper);
            chain.proceed(pingback);

            // Only immediate pingbacks are finished here, which unregisters and recycles them; for
            // delayMs above zero this method leaves the pingback registered.
            if (pingback.getDelayMs() <= 0
                    && pingback.getDoneCallback() != null) {
                pingback.getDoneCallback().onProcessDone(pingback);
            }
        } catch (Exception e) {
            LogUtils.i("BabelPingbackDispatcher", "processPingback ", e);
            // An exception skips the done callback, so the pingback stays registered and is not
            // recycled.
            infoWrapper.onError(new AssertionError(e));
        }
    }

    /**
     * 取消延迟执行的pingback，只取消单个pingback
     */
    void cancelWithId(long id) {
        LogUtils.d("BabelPingbackDispatcher", "cancelWithId : ", id);
        synchronized (dispatchLock) {
            BabelPingback pingback = pendingById.get(id);
            // Immediate pingbacks are never flagged, because their messages ignore the flag; an
            // unknown id does nothing.
            if (pingback != null && pingback.getDelayMs() > 0) {
                pingback.setCanceled(true);
                LogUtils.d("BabelPingbackDispatcher", "cancelWithId pingback =: ", pingback);
            }
        }
    }

    /**
     * 取消延迟执行的pingback，可根据场景取消多个延迟pingback
     */
    void cancelWithScene(String scene) {
        LogUtils.d("BabelPingbackDispatcher", "cancelWithScene : ", scene);
        synchronized (dispatchLock) {
            List<BabelPingback> pingbacks = pendingByScene.get(scene);
            if (pingbacks != null) {
                // Flags every delayed pingback registered under this scene; each is dropped when
                // its message is handled.
                for (BabelPingback pingback : pingbacks) {
                    if (pingback != null && pingback.getDelayMs() > 0) {
                        pingback.setCanceled(true);
                        LogUtils.d("BabelPingbackDispatcher", "cancelWithScene pingback =: ", pingback);
                    }
                }
            }
        }
    }

    /**
     * 取消延迟执行的pingback，可根据TAG取消多个延迟pingback
     */
    void cancelWithTag(String tag) {
        LogUtils.d("BabelPingbackDispatcher", "cancelWithTag : ", tag);
        synchronized (dispatchLock) {
            List<BabelPingback> pingbacks = pendingByTag.get(tag);
            if (pingbacks != null) {
                // Same rule as cancelWithScene, keyed by tag.
                for (BabelPingback pingback : pingbacks) {
                    if (pingback != null && pingback.getDelayMs() > 0) {
                        pingback.setCanceled(true);
                        LogUtils.d("BabelPingbackDispatcher", "cancelWithTag pingback =: ", pingback);
                    }
                }
            }
        }
    }

    void onDoneProcess(BabelPingback pingback) {
        LogUtils.d("BabelPingbackDispatcher", "onDoneProcess :", pingback);
        synchronized (dispatchLock) {
            pendingById.remove(pingback.getPingbackId());
            if (!StringUtils.isEmpty(pingback.getTag())) {
                List<BabelPingback> pingbacks = pendingByTag.get(pingback.getTag());
                for (BabelPingback babelPingback : pingbacks) {
                    // Matches by id rather than by equality and stops at the first match; a list
                    // that becomes empty stays in the map.
                    if (babelPingback.getPingbackId() == pingback.getPingbackId()) {
                        pingbacks.remove(babelPingback);
                        break;
                    }
                }
            }
            if (!StringUtils.isEmpty(pingback.getScene())) {
                List<BabelPingback> pingbacks = pendingByScene.get(pingback.getScene());
                for (BabelPingback babelPingback : pingbacks) {
                    if (babelPingback.getPingbackId() == pingback.getPingbackId()) {
                        pingbacks.remove(babelPingback);
                        break;
                    }
                }
            }
        }
        //回收处理完的pingback
        pingback.recycle();
    }

    /**
     * Entry point; a null pingback is reported through the control adapter and nothing is queued.
     */
    void send(BabelPingback pingback) {
        if (pingback == null) {
            infoWrapper.onError(new AssertionError("null babel pingback to send"));
        } else {
            scheduleDispatch(pingback, pingback.getDelayMs());
        }
    }


    /**
     * Replaces the wrapper used by later fills, chains and error reports; this assignment is not
     * synchronized with the dispatch thread.
     */
    public void setInfoWrapper(BabelPingbackAdapterWrapper infoWrapper) {
        this.infoWrapper = infoWrapper;
    }
}
