/*
 * Completion handler for an unfollow delete that keeps the presenter, row position and row data. A
 * failure only shows a failure toast. Success hands removal to DeleteSuccessTask on the UI thread,
 * so the presenter's context must be an Activity.
 */
package com.norlelor.video.app.record;

import android.app.Activity;

import com.norlelor.video.api.ApiException;
import com.norlelor.video.api.IApiCallback;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.utils.ResourceUtil;

class DeleteCallback implements IApiCallback {
    final RecordFavouritePresenter presenter;
    final int position;
    final IData data;

    DeleteCallback(RecordFavouritePresenter presenter, int position, IData data) {
        this.presenter = presenter;
        this.position = position;
        this.data = data;
    }

    public void onException(ApiException result) {
        IQToast.showText(ResourceUtil.getStr(com.sccngitv.rzd.R.string.s_share_follow_star_failure_tip), 2000);
    }

    public void onSuccess(Object result) {
        ((Activity) presenter.context).runOnUiThread(
                new DeleteSuccessTask(this));
    }
}
