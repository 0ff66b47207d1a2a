/*
 * Applies a refreshed list on the main thread, dropping it if the player is full screen or the
 * video page has focus by the time it runs, since the checks made in seekTo may no longer hold. On
 * success it replaces the list, reports the load, records dataFrom and then calls the listener's
 * onFinish.
 */
package com.norlelor.video.pugc.video;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshPingback;

import java.util.List;

/**
 * 主要在主线程中处理数据刷新
 */
class RefreshTask implements Runnable {

    final RefreshCallback callback;
    final List list;

    RefreshTask(RefreshCallback callback, List list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        if (callback.presenter.playerPresenter.getPlayerScreenMode().equals(ScreenMode.FULLSCREEN)) {
            LogUtils.w(PUGCVideoPresenter.TAG, "refresh canceled, since screenMode: ", callback.presenter.playerPresenter.getPlayerScreenMode());
            return;
        }
        if (callback.presenter.pugcPageView.providePUGCPage().hasFocus()) {
            LogUtils.w(PUGCVideoPresenter.TAG, "refresh canceled, since videoPage hasFocus");
            return;
        }

        LogUtils.d(PUGCVideoPresenter.TAG, "refresh # request success");
        callback.presenter.notifyVideoListChange(list);
        RefreshPingback.reportDataLoaded(callback.dataFrom);
        // dataFrom is set only after the list is applied, so a cancelled refresh leaves
        // getCurrentPosition at the previous value.
        callback.presenter.dataFrom = callback.dataFrom;
        if (callback.presenter.dataRefreshListener != null) {
            LogUtils.d(PUGCVideoPresenter.TAG, "refresh # request success, notify onPageDataRefreshed");
            callback.presenter.dataRefreshListener.onFinish();
        }
    }
}
