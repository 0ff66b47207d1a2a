/*
 * Decides authorization at once, without waiting on any callback: live and AI-news content pass
 * first, then a channel the live repository marks free, and anything else passes only when the
 * user is logged in and fails otherwise. Results go to the attached view only while it is active;
 * a success with no active view is logged as an error instead.
 */
package com.norlelor.video.app.opr.live.check.auth;

import android.content.Context;

import com.norlelor.video.app.opr.live.check.LiveCheckUtils;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;

public class DvbLiveCheckAuthPresenter implements CheckAuthPresenter {

    private CheckAuthView view;

    @Override
    public void attachView(CheckAuthView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void startCheck(LiveChannelModel currentChannel, OprPlayContentType mPlayContentType, Context context) {
        if (isLiveType(mPlayContentType)) {
            notifyAuthSuccess();
            return;
        }

        if (LiveComponentProvider.createLiveRepository().isFreeChannel(currentChannel)) {
            notifyAuthSuccess();
            return;
        }

        if (LiveCheckUtils.isLoggedIn()) {
            notifyAuthSuccess();
        } else {
            notifyAuthFailed();
        }
    }

    /**
     * LIVE and LIVE_AI_NEWS return true; every other content type falls through to the
     * free-channel and login checks.
     */
    private boolean isLiveType(OprPlayContentType mPlayContentType) {
        switch (mPlayContentType) {
            case LIVE:
            case LIVE_AI_NEWS:
                return true;
            default:
                return false;
        }
    }

    /**
     * A failure with no active view is dropped without a log line, unlike a success.
     */
    private void notifyAuthFailed() {
        if (view != null && view.isActive()) {
            view.onAuthFailed();
        }
    }

    private void notifyAuthSuccess() {
        if (view != null && view.isActive()) {
            view.onAuthSuccess();
            LogUtils.i("Live/DvbLiveCheckAuthPresenter", "onCheckAuthSuccess");
        } else {
            LogUtils.e("Live/DvbLiveCheckAuthPresenter", "onCheckAuthSuccess(), checkAuthView is null");
        }
    }
}
