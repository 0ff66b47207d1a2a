/*
 * Tracks which monitored tasks are running and watches for slow ones. Executors call onTaskStarted
 * and scheduleMonitor when a task begins and onTaskFinished when it ends. The active set is
 * guarded by a lock and the count is atomic. For tasks with a positive timeout, a timeout message
 * is posted on a lazily created handler thread shared by all monitors and removed on finish. A
 * dump-stack message for a still-running task logs its stack and posts itself again.
 */
package com.norlelor.video.job.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class TaskMonitor implements  Handler.Callback {
    private static final int MONITOR_CHECK_DELAY_MS = 5 * 1000;

    private static final int MSG_DUMP_STACK = 1;
    private static final int MSG_HANDLE_TIMEOUT = 2;

    private static Handler handler;
    private static HandlerThread handlerThread;
    /**
     * Static, so it counts active tasks across all monitors.
     */
    private static AtomicInteger counter = new AtomicInteger(0);

    private Set<Monitorable> activeTasks = new HashSet<>();

    private final ReentrantLock lock = new ReentrantLock();

    public TaskMonitor(String name) {
    }

    /**
     * Locks on the class because it writes static fields, so all monitors share one handler.
     */
    private synchronized Handler getHandler() {
        synchronized (TaskMonitor.class) {
            if (handler == null) {
                // Requires ThreadProviders.setProvider to have been called first; otherwise
                // getProvider returns null here.
                handlerThread = ThreadProviders.getProvider().getHandlerThread(false);
                handlerThread.start();
                // The first monitor to call becomes the callback for every message on the shared
                // handler.
                handler = new Handler(handlerThread.getLooper(), this);
            }
            return handler;
        }
    }

    public void dumpStack(Thread thread) {
        if (thread != null) {
            try {
                StackTraceElement[] elements = thread.getStackTrace();
                Log.i("OneS-TaskMonitor", "dumpStack Thread:" + thread.getName() + "-----------" +
                        "id=" + thread.getId() + "----------state=" + thread.getState() +
                        "---------------priority=" + thread.getPriority());
                for (StackTraceElement element : elements) {
                    Log.i("OneS-TaskMonitor", "\t" +
                            element.getClassName() + "." + element.getMethodName() + "(" +
                            element.getLineNumber() + ")");
                }

                Log.i("OneS-TaskMonitor", "\n");
            } catch (Throwable ex) {
                Log.i("OneS-TaskMonitor", "dumpStack err " + thread, ex); // Print this exception.
            }
        }
    }

    public void onTaskFinished(Monitorable task) {

        try {
            this.lock.lock();

            // Decrements only if the task was in the set, so finishing a task twice does not lower
            // the count twice.
            if (this.activeTasks.remove(task)) {
                this.counter.decrementAndGet();
            }

            // getHandler is called to create the handler if needed; the static field is then used.
            if (task.getTimeout() > 0 && getHandler() != null) {
                handler.removeMessages(MSG_HANDLE_TIMEOUT, task);
            }
            long startTime = task.getStartTime();
            if (startTime > 0L) {
                long cost = SystemClock.elapsedRealtime() - startTime;
                final long timeOutThreshHold = 4000L;
                // Start at 10000 and end at 14500 gives 4500 ms, over 4000, so it warns; a zero
                // start time skips the check.
                if (cost >= timeOutThreshHold) {
                    Log.i("OneS-TaskMonitor", "Warning... task(" + task
                            + ") is a time-consuming operation, duration=" + cost);
                }
            }
        } finally {
            this.lock.unlock();
        }
    }

    public void onTaskStarted(Monitorable task) {
        counter.incrementAndGet();
        try {
            lock.lock();
            this.activeTasks.add(task);
        } finally {
            lock.unlock();
        }
    }

    public void scheduleMonitor(@NonNull Monitorable task) {
        if (task.getTimeout() > 0 && getHandler() != null) {
            // Clears any earlier timeout for this task, so only one stays pending.
            handler.removeMessages(MSG_HANDLE_TIMEOUT, task);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HANDLE_TIMEOUT, 0, 0, task), task.getTimeout());
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == MSG_DUMP_STACK) {
            Monitorable task = (Monitorable) msg.obj;
            if (!task.isDone()) {
                long startTime = task.getStartTime();
                long endTime = SystemClock.elapsedRealtime();
                if (startTime > 0L) {
                    Log.i("OneS-TaskMonitor", "Monitor: dump stack... task(" + task
                            + ") is a time-consuming operation, duration=" + (endTime - startTime));
                    dumpStack(task.getThread());
                    Handler h = getHandler();
                    // arg1 counts repeats: a message starting at 0 dumps at 0 through 6, seven
                    // dumps five seconds apart, then stops.
                    if (h != null && msg.arg1 <= 5) {
                        h.removeMessages(MSG_DUMP_STACK, task);
                        h.sendMessageDelayed(h.obtainMessage(MSG_DUMP_STACK, msg.arg1 + 1, 0, task), MONITOR_CHECK_DELAY_MS);
                    }
                }
            }
        } else if (msg.what == MSG_HANDLE_TIMEOUT) {

        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }



}
