package com.norlelor.video.app.player.error;

import com.norlelor.report.sdk.core.upload.tracker.TrackerRecord;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.app.player.common.Refreshable;
import com.norlelor.video.lib.share.sdk.player.OnRedirectOutPageListener;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * How ErrorHelper shows a player error in one screen mode (controller.error's FullScreenErrorStrategy
 * and WindowedErrorStrategy): one call a kind of error, the error codes and description given.
 */
public interface TimeShiftController {
    void setRetryAndFinishListener(AINewsPresenter listener);

    void setUserReplayListener(Refreshable listener);

    void setRedirectOutPageListener(OnRedirectOutPageListener listener);

    void setEventId(String eventId);

    void setVideo(IVideo video);

    void setTrackerRecord(TrackerRecord record);

    void setCurrentError(ISdkError error);

    String getErrorLog(ISdkError error);

    /** True when the error table has a tip for the error and it is shown. */
    boolean handleErrorWithServerTip(IVideo video, ISdkError error, String errorCode);

    void showNetworkError(int netState);

    void showCommonError(ISdkError error, String desc, String errorCode);

    void showDrmError(String code, String errorCode, String desc);

    void showServerBreakerError(ISdkError error);

    void showCarouselHandledError(String errorCode, String desc);

    void showCarouselError(String code, String errorCode, String desc);

    void showPlayerHandledError(String errorCode, String desc);

    void showLiveHandledError(String errorCode, String desc);

    void showAndroidPlayerError(String code, String errorCode, String desc);

    void showNativePlayerError(String code, String errorCode, String desc, int type);

    void showCode6001Error(String errorCode, String desc);

    void showCode6002Error(String errorCode, String desc);

    void showServerCodeError(String serverCode, String code, String errorCode, String desc);

    void showAccountError(String code, String errorCode, String desc);

    void showSpecialAccountError(boolean relogin, String code, String errorCode, String desc);

    void showForbiddenError(String code, String errorCode, String desc);

    void showVipAccountError(String serverCode);

    void showInvalidTvQidError();

    void showPushLiveError();

    void showVipPaymentUnlock(IVideo video, ISdkError error);

    void showVipConcurrentError(IVideo video);

    void showVipAuthError(IVideo video, ISdkError error);

    void showPlaybackFailedError(IVideo video, ISdkError error);

    /** Module 10000's events: 1000 the preview ended, 1001 the live ended, 1004 not started, 1005 no live rights. */
    void handleEvent1000(IVideo video, ISdkError error);

    void handleEvent1001(IVideo video);

    void handleEvent1004(IVideo video);

    void handleEvent1005(IVideo video);

    /** True when the key was taken for the error shown (OK on it). */
    boolean handleKeyEvent(android.view.KeyEvent event);

    /** The user pressed OK on the error shown. */
    void onErrorClicked();

    /** The network state changed (INetWorkManager's codes). */
    void onEvent(int netState);

    void clear();
}
