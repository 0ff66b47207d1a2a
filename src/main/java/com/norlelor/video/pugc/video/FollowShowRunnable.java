/*
 * Runs on the UI thread after a successful follow or unfollow request. It picks the toast from the
 * earlier state, updates the model, and then notifies the optional callback.
 */
package com.norlelor.video.pugc.video;

import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

class FollowShowRunnable implements Runnable
{
    final FollowCallback followCallback;

    FollowShowRunnable(FollowCallback followCallback) {
        this.followCallback = followCallback;
    }

    @Override
    public void run() {
        if (followCallback.followed) {
            IQToast.showText(ResourceUtil.getStr(R.string.a_pugc_unfollow_tip), 3000);
        } else {
            IQToast.showText(ResourceUtil.getStr(R.string.a_pugc_follow_tip), 3000);
        }
        // Stores the inverse of the earlier state, so the model matches the change the server just
        // accepted.
        followCallback.model.setFollowed(!followCallback.followed);
        if (followCallback.callback != null) {
            followCallback.callback.success();
        }
    }
}
