/*
 * Handler that, in test builds, times message handling and logs slow messages with the stack trace
 * of where they were sent. sendMessageAtTime stores that trace per Message in a lock-guarded weak
 * map. dispatchMessage removes the trace after handling and logs it when handling took at least 32
 * ms on the main looper. Both paths then prune entries of recycled messages and log the map size.
 */
package com.norlelor.video.lib.share.debug;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class MonitorHandler extends Handler {
    private Map<Message, String> messageTraces = new WeakHashMap<>();
    final Object lock = new Object();

    public MonitorHandler() {
        // Binds to the calling thread's looper.
        super(Looper.myLooper(), null);
    }

    public MonitorHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    public MonitorHandler(Looper looper) {
        super(looper);
    }

    private void logQueueState(String ev) {
        synchronized(this.lock) {
            int sizeBefore = this.messageTraces.size();
            Iterator<Map.Entry<Message, String>> it = this.messageTraces.entrySet().iterator();

            // drop entries whose messages have already been recycled
            while(it.hasNext()) {
                Map.Entry<Message, String> entry = it.next();
                Message msg = entry.getKey();
                // A recycled Message has its target and callback cleared, so an entry with neither
                // no longer stands for a queued or running message.
                if (msg.getCallback() == null && msg.getTarget() == null) {
                    it.remove();
                }
            }

            LogUtils.d("MonitorHandler", new Object[]{ev, " before Size:", sizeBefore, " ,now size:", this.messageTraces.size(), " handler:", this});
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        long start = System.currentTimeMillis();
        super.dispatchMessage(msg);
        if (BuildChecker.isApkTest3()) {
            long cost = System.currentTimeMillis() - start;

            synchronized(this.lock) {
                // Message does not override equals, so this finds the exact instance stored at
                // send time; for example, a handler taking 40 ms is logged and one taking 20 ms is
                // not.
                String trace = this.messageTraces.remove(msg);
                if (!StringUtils.isEmpty(trace) && cost >= 32L && Looper.myLooper() == Looper.getMainLooper()) {
                    LogUtils.d("MonitorHandler", new Object[]{"msg_cost", cost, " ,msg_trace", trace});
                }
            }

            this.logQueueState("dispatch");
        }

    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        boolean res = super.sendMessageAtTime(msg, uptimeMillis);
        if (BuildChecker.isApkTest3() && res) {
            synchronized(this.lock) {
                // The stored text is the sender's call stack with the Throwable class name
                // stripped out.
                this.messageTraces.put(msg, Log.getStackTraceString(new Throwable()).replace("java.lang.Throwable", ""));
            }

            this.logQueueState("send");
        }

        return res;
    }
}
