/*
 * Authorization check that, for logged-in users on paid channels, waits on LiveStopChecker
 * callbacks. Constructing the presenter starts that checker, and detachView stops it before
 * dropping the view. startCheck passes AI-news content at once, settles free channels locally,
 * fails users who are not logged in, and otherwise registers a callback whose results are posted
 * to the UI thread and turned into view calls.
 */
package com.norlelor.video.app.opr.live.check.auth;

import android.content.Context;

import com.norlelor.video.app.opr.live.check.LiveCheckUtils;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveStopChecker;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;

public class LiveCheckAuthPresenter implements CheckAuthPresenter {

    private CheckAuthView view;

    public LiveCheckAuthPresenter() {
        LiveComponentProvider.getLiveStopChecker().startCheck();
    }

    @Override
    public void attachView(CheckAuthView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        stopCheckAuth();
        view = null;
    }

    @Override
    public void startCheck(LiveChannelModel currentChannel, OprPlayContentType mPlayContentType, Context context) {
        // Stops the checker before reporting success, since AI-news content needs no further
        // check.
        if (isAiNewsType(mPlayContentType)) {
            stopCheckAuth();
            notifyAuthSuccess();
            return;
        }

        // When isHenanDvbType is true, a free channel still requires login and is settled inside
        // checkFreeChannel, so startCheck ends here; otherwise it returns false and the ordinary
        // free-channel rule below applies.
        if (checkFreeChannel(currentChannel)) {
            return;
        }

        // The isHenanDvbType test keeps that account type off the login-free path; for it, free
        // channels were handled above and paid ones go on to the login check.
        if (LiveComponentProvider.createLiveRepository().isFreeChannel(currentChannel) && !GroupAccountUtils.isHenanDvbType()) {
            notifyAuthSuccess();
            return;
        }

        if (LiveCheckUtils.isLoggedIn()) {
            startCheckAuth();
        } else {
            notifyAuthFailed();
        }
    }

    /**
     * Returns true only when it has already notified the view; false means the caller must keep
     * deciding.
     */
    private boolean checkFreeChannel(LiveChannelModel channel) {
        if (GroupAccountUtils.isHenanDvbType()) {
            if (channel != null && LiveComponentProvider.createLiveRepository().isFreeChannel(channel)) {
                LogUtils.d("Live/CheckAuthPresenter", "henan free channel checked");
                if (LiveCheckUtils.isLoggedIn()) {
                    notifyAuthSuccess();
                } else {
                    notifyAuthFailed();
                }
                return true;
            }
        }
        return false;
    }

    private boolean isAiNewsType(OprPlayContentType mPlayContentType) {
        switch (mPlayContentType) {
            case LIVE_AI_NEWS:
                return true;
            default:
                return false;
        }
    }

    private void notifyAuthFailed() {
        if (view != null && view.isActive()) {
            view.onAuthFailed();
        }
    }

    private void notifyAuthSuccess() {
        if (view != null && view.isActive()) {
            view.onAuthSuccess();
            LogUtils.i("Live/CheckAuthPresenter", "onCheckAuthSuccess");
        } else {
            LogUtils.e("Live/CheckAuthPresenter", "onCheckAuthSuccess(), checkAuthView is null");
        }
    }

    /**
     * With no view nothing is registered, so attachView must come before startCheck for the
     * checker callback to be set.
     */
    private void startCheckAuth() {
        if (view == null) {
            LogUtils.e("Live/CheckAuthPresenter", "startCheckAuth: checkAuthView is null ");
            return;
        }
        // Each callback result is posted with RunUtil.runOnUiThread so view calls happen on the UI
        // thread; the view is read when the runnable runs, since it may have been detached by
        // then.
        LiveComponentProvider.getLiveStopChecker().registerCallback(new LiveStopChecker.LiveStopCheckCallback() {
            @Override
            public void onFinish() {
                RunUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyAuthSuccess();
                    }
                });
            }

            @Override
            public void onResult(String errorCode) {
                RunUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null || !view.isActive()) {
                            LogUtils.e("Live/CheckAuthPresenter", "onCheckAuthFailure(), checkAuthView is null");
                            return;
                        }

                        LogUtils.e("Live/CheckAuthPresenter", "onCheckAuthFailure, errorCode=", errorCode);
                        // One specific error code goes to onShowErrorCodeView with the code
                        // itself; any other code is shown as a plain auth failure.
                        if ("D00001".equals(errorCode)) {
                            view.onShowErrorCodeView(errorCode);
                        } else {
                            view.onAuthFailed();
                        }
                    }
                });
            }
        });
    }

    public void stopCheckAuth() {
        LiveComponentProvider.getLiveStopChecker().stopCheck();
    }
}
