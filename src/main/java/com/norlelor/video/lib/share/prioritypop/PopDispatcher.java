/*
 * Turns status reports from PriorityPopControl into pops being shown: a ready node starts when the
 * queue allows it, and a finished node is removed and the next ready one started. Runners are
 * posted to the main looper; while inactive, reports are dropped and must be replayed.
 */
package com.norlelor.video.lib.share.prioritypop;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.widget.util.LogUtils;

final class PopDispatcher {

    private final PriorityPopQueue queue;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean active = false;

    PopDispatcher(PriorityPopQueue queue) {
        this.queue = queue;
    }

    private void dispatchNext() {
        dispatch(queue.getNextPending());
    }

    private void dispatch(PriorityPopNode node) {
        // Nodes without a runner are skipped and keep their status.
        if (node != null && node.runner != null) {
            // status 2: showing
            node.setStatus(2);
            LogUtils.i("PriorityPopManager/Dispatcher ", node);
            handler.post(node.runner);
        }
    }

    /**
     * Drops runners posted to the main thread that have not run yet.
     */
    void reset() {
        handler.removeCallbacksAndMessages(null);
        active = false;
    }

    void onStatusChanged(PriorityPopNode node, int status) {
        // Reports arriving while paused are lost here; PriorityPopControl.resume replays them
        // through dispatchPending.
        if (!active) {
            return;
        }

        switch (status) {
            // ready to show
            case 1:
                if (queue.canExecute(node.priority)) {
                    dispatch(node);
                }
                break;
            // done: drop the node and show the next one
            case 3:
            case 4:
                queue.remove(node);
                dispatchNext();
                break;
        }
    }

    void stop() {
        active = false;
    }

    void start() {
        active = true;
    }
}
