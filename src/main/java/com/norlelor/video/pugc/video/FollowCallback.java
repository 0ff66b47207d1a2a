/*
 * Receives the result of a follow or unfollow request. On failure it shows an error toast for 3000
 * ms. On success it posts a FollowShowRunnable to the UI thread, which reads the three fields
 * captured at construction.
 */
package com.norlelor.video.pugc.video;

import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.sns.SnsDataRequest;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

final class FollowCallback implements SnsDataRequest.DataCallback<Boolean>
{
    /**
     * State before the request was sent, so true means the request was an unfollow.
     */
    final boolean followed;
    final UpUserModel model;
    final FollowStateManager.SuccessCallback callback;

    FollowCallback(boolean followed, UpUserModel upUserModel, FollowStateManager.SuccessCallback successCallback) {
        this.followed = followed;
        this.model = upUserModel;
        this.callback = successCallback;
    }

    @Override
    public void onFailure() {
        IQToast.showText(ResourceUtil.getStr(R.string.a_pugc_follow_error), 3000);
    }

    @Override
    public void onSuccess(Boolean bool) {
        RunUtil.runOnUiThread(new FollowShowRunnable(this));
    }
}
