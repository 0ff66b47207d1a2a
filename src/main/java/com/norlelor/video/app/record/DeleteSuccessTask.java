package com.norlelor.video.app.record;

import com.norlelor.video.lib.share.utils.FollowStarPingbackUtils;

/**
 * Removes the unfollowed row by the index captured when the delete was issued. If the list has
 * shifted since then, the bounds check in removeItemAt applies.
 */
class DeleteSuccessTask implements Runnable {
    final DeleteCallback callback;

    DeleteSuccessTask(DeleteCallback callback) {
        this.callback = callback;
    }

    public void run() {
        FollowStarPingbackUtils.sendCancelFollowStarSuccessPingback("0");
        callback.presenter.removeItemAt(this.callback.position);
        // Only user follows (the PUGC subpage) are broadcast on the bus; star unfollows are not.
        if ("FootFollowPUGC".equals(callback.presenter.getCurrentSubpageId())) {
            callback.presenter.postFollowedUserToBus(this.callback.data);
        }
    }
}
