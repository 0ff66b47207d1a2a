package com.norlelor.video.app.record;

import com.norlelor.video.lib.share.utils.FollowStarPingbackUtils;

/**
 * Removes the unfollowed row by its id (field 1), found where it is now: an earlier unfollow's
 * removal may have shifted it from the index captured when the delete was issued.
 */
class DeleteSuccessTask implements Runnable {
    final DeleteCallback callback;

    DeleteSuccessTask(DeleteCallback callback) {
        this.callback = callback;
    }

    public void run() {
        FollowStarPingbackUtils.sendCancelFollowStarSuccessPingback("0");
        callback.presenter.removeItemByField(this.callback.data.getField(1));
        // Only user follows (the PUGC subpage) are broadcast on the bus; star unfollows are not.
        if ("FootFollowPUGC".equals(callback.presenter.getCurrentSubpageId())) {
            callback.presenter.postFollowedUserToBus(this.callback.data);
        }
    }
}
