/*
 * Keeps the queue of pops, a timer thread for their timeouts, and per-tag state recorded before a
 * tag is registered. Status and runner updates from PriorityPopManager are applied to the queued
 * node, which cancels its timer and reports to PopDispatcher, or are stored in missingStates until
 * register inserts the node. Timeouts arrive on the handler built by prepare; they demote
 * top-priority nodes and end every other node with status 3. prepare must run before any call that
 * schedules or cancels a timer, and pause and resume decide whether the dispatcher acts on
 * reports.
 */
package com.norlelor.video.lib.share.prioritypop;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.norlelor.video.job.thread.ThreadProviders;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class PriorityPopControl {

    private final PriorityPopQueue queue;
    private final PopDispatcher dispatcher;
    /**
     * Statuses and runners set for tags not yet queued, consumed once by register.
     */
    private final Map<String, MissingState> missingStates = new HashMap<>();
    private Handler handler;
    private HandlerThread handlerThread;

    PriorityPopControl(PopDispatcher dispatcher, PriorityPopQueue queue) {
        this.dispatcher = dispatcher;
        this.queue = queue;
    }

    /**
     * Only statuses 1, 3 and 4 are applied; anything else, including the MissingState default -1,
     * leaves the node unchanged and returns false.
     */
    private boolean applyStatus(PriorityPopNode node, int status) {
        if (!PopStatus.isFinished(status)) {
            return false;
        }
        node.setStatus(status);
        return true;
    }

    /**
     * A null runner keeps whatever runner is already bound.
     */
    private void bindRunner(PriorityPopNode node, TimeoutRunnable runner) {
        if (runner != null) {
            node.runner = runner;
        }
    }

    /**
     * The node's pending timeout, keyed by node id, is cancelled before the dispatcher sees the
     * new status.
     */
    private void updateStatus(PriorityPopNode node, int status) {
        if (applyStatus(node, status)) {
            handler.removeMessages(node.id);
            dispatcher.onStatusChanged(node, status);
        }
    }

    /**
     * Zero or negative timeouts, such as the factory's -1, schedule nothing. The message's what is
     * the node id so the timer can be cancelled per node, and obj is the tag so the handler can
     * find the node.
     */
    private void scheduleTimeout(PriorityPopNode node) {
        if (node.timeout > 0) {
            LogUtils.i("PriorityPopManager/PriorityPopControl", "send delay message of: " + node.tag);
            Message message = Message.obtain();
            message.what = node.id;
            message.obj = node.tag;
            handler.sendMessageDelayed(message, node.timeout);
        }
    }

    /**
     * Replays statuses 1, 3 and 4 for each queued node because the dispatcher ignored them while
     * paused; iteration runs over a snapshot, so nodes the dispatcher removes along the way do not
     * disturb it.
     */
    private void dispatchPending() {
        Iterator<PriorityPopNode> iterator = queue.iterator();
        while (iterator.hasNext()) {
            PriorityPopNode node = iterator.next();
            if (PopStatus.isFinished(node.getStatus())) {
                dispatcher.onStatusChanged(node, node.getStatus());
            }
        }
    }

    void register(PriorityPopNode node) {
        // Only nodes in status 0 or 1 can register, and a node object already queued is ignored.
        if (!PopStatus.isWaiting(node.getStatus())) {
            return;
        }

        if (queue.contains(node)) {
            return;
        }

        // Removing the stored state means it is applied at most once.
        MissingState missingState = missingStates.remove(node.tag);
        if (LogUtils.mIsDebug) {
            LogUtils.i("PriorityPopManager/PriorityPopControl",
                    "checkAndBindPopInfo: " + node + " and missingState: " + missingState);
        }
        if (missingState != null) {
            // status 3 was set before registration: the pop was already removed
            if (missingState.status == 3) {
                return;
            }
            // The stored status is applied without telling the dispatcher; a node made ready here
            // is started by dispatchPending on the next resume, or by getNextPending after another
            // node finishes.
            queue.insert(node);
            bindRunner(node, missingState.runner);
            applyStatus(node, missingState.status);
            scheduleTimeout(node);
        } else {
            queue.insert(node);
            scheduleTimeout(node);
        }
    }

    /**
     * Returns to an empty state: main-thread runners and timer messages are dropped, the
     * dispatcher is deactivated, and the queue and stored states are cleared. Before prepare the
     * handler is null, and only the timer step is skipped.
     */
    void destroy() {
        LogUtils.i("PriorityPopManager/PriorityPopControl", "destroy");
        dispatcher.reset();
        queue.clear();
        missingStates.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    void pause() {
        dispatcher.stop();
    }

    void resume() {
        dispatcher.start();
        dispatchPending();
    }

    /**
     * An empty tag answers false without searching.
     */
    boolean hasNode(String tag) {
        return !StringUtils.isEmpty(tag) && queue.findByTag(tag) != null;
    }

    void prepare() {
        LogUtils.i("PriorityPopManager/PriorityPopControl", "prepare");
        handlerThread = ThreadProviders.getProvider().getHandlerThread(true);
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String tag = (String) msg.obj;
                LogUtils.i("PriorityPopManager/PriorityPopControl",
                        "PriorityPopControl-Timer receive timeOutMessage of " + tag);

                if (!StringUtils.isEmpty(tag)) {
                    PriorityPopNode node = queue.findByTag(tag);
                    LogUtils.e("PriorityPopManager/PriorityPopControl",
                            "TimerHandler PriorityPopNode: " + node + " is time limited");
                    if (node != null) {
                        int priority = node.priority;
                        // Example: a node with timeout 5000 expires after 5 s, becomes priority 0,
                        // and a new 5000 ms message is queued under the same id.
                        if (priority == 2) {
                            // a timed-out top-priority pop drops to priority 0 and gets a new timeout
                            node.priority = 0;

                            Message message = Message.obtain();
                            message.what = node.id;
                            message.obj = node.tag;
                            handler.removeMessages(node.id);
                            handler.sendMessageDelayed(message, node.timeout);

                            // Re-reporting the unchanged status lets the dispatcher reconsider the
                            // node at its new priority; this takes effect only for status 1, 3 or
                            // 4.
                            updateStatus(node, node.getStatus());
                            return;
                        }

                        // Every other valid priority ends the pop: the global callback and then
                        // the node's runner are told, and status 3 removes the node and, while
                        // active, starts the next ready one.
                        if (priority == 0
                                || priority == -1
                                || priority == 1
                                || priority == -2) {
                            PopCallback callback = PriorityPopManager.getInstance().getCallback();
                            if (callback != null) {
                                callback.onTimeout(tag);
                            }
                            if (node.runner != null) {
                                node.runner.onTimeout(tag);
                            }
                            updateStatus(node, 3);
                            return;
                        }
                    }
                }
            }
        };
        LogUtils.i("PriorityPopManager/PriorityPopControl", "prepare done");
    }

    /**
     * Binds to the queued node when present; otherwise stores the runner for register to bind
     * later.
     */
    void setRunner(String tag, TimeoutRunnable runner) {
        PriorityPopNode node = queue.findByTag(tag);
        if (node != null) {
            bindRunner(node, runner);
        } else {
            MissingState missingState = missingStates.get(tag);
            if (missingState == null) {
                missingState = new MissingState();
                missingStates.put(tag, missingState);
            }
            missingState.runner = runner;
        }
    }

    void setStatus(String tag, int status) {
        PriorityPopNode node = queue.findByTag(tag);
        if (node != null) {
            updateStatus(node, status);
        } else {
            try {
                MissingState missingState = missingStates.get(tag);
                if (missingState == null) {
                    missingState = new MissingState();
                    missingStates.put(tag, missingState);
                }
                missingState.status = status;
            } catch (Exception e) {
                // Any failure while recording discards every stored state.
                if (!ListUtils.isEmpty(missingStates)) {
                    missingStates.clear();
                }
            }
        }
    }

    /**
     * status -1 means no status was recorded, which applyStatus ignores.
     */
    private static class MissingState {
        int status = -1;
        TimeoutRunnable runner;

        @Override
        public String toString() {
            return "MissingState{" +
                    "status=" + status +
                    ", runner=" + runner +
                    '}';
        }
    }
}
