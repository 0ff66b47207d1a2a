package com.norlelor.video.app.player.controller.error;

import android.content.Context;
import android.view.KeyEvent;

import com.norlelor.report.sdk.core.upload.tracker.TrackerRecord;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.app.player.common.Refreshable;
import com.norlelor.video.app.player.dispatch.ScreenModeChanger;
import com.norlelor.video.app.player.error.AINewsPresenter;
import com.norlelor.video.app.player.error.ErrorHelper;
import com.norlelor.video.app.player.error.TimeShiftController;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.FeedbackDialogController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen.IErrorHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen.IErrorHandler.ErrorType;
import com.norlelor.video.lib.share.sdk.player.OnRedirectOutPageListener;
import com.norlelor.video.lib.share.sdk.player.OnRedirectOutPageListener.RedirectFrom;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.errorcode.ErrorCodeModel;
import com.norlelor.video.share.player.framework.IConfigProvider;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.sccngitv.rzd.R;

/**
 * Shows the player's errors on the full-screen error panel (through the IErrorHandler, overlay 32)
 * with the text of its kind and the error code. An error that needs rights the user lacks (VIP,
 * preview ended, payment unlock, live rights) leads to the purchase page when the user presses OK;
 * a network error plays again when the user presses OK or the network comes back; any other error
 * ends the play on OK (ErrorHelper's onErrorFinished: the player page closes, a page's own player
 * goes back to its window).
 */
public class FullScreenErrorStrategy implements TimeShiftController {
    private static final String TAG = "Player/FullScreenErrorStrategy";
    /** Purchase enter types, as the tip clicks use them: 5 for a VIP video, 27 after a preview. */
    private static final int ENTER_TYPE_VIP = 5;
    private static final int ENTER_TYPE_PREVIEW = 27;

    protected final OverlayContext overlayContext;
    protected final Context context;
    protected final SourceType sourceType;
    protected final FeedbackDialogController feedbackController;
    protected final IErrorHandler errorHandler;
    protected final ScreenModeChanger screenModeChanger;
    protected final IConfigProvider configProvider;
    private AINewsPresenter retryAndFinishListener;
    private Refreshable userReplayListener;
    private OnRedirectOutPageListener redirectListener;
    private IVideo video;
    private TrackerRecord trackerRecord;
    private ISdkError currentError;
    private boolean showing;
    private boolean networkErrorShown;
    /** Where OK leads for the error shown: the purchase's origin, or null for no purchase. */
    private RedirectFrom purchaseFrom;
    private int purchaseEnterType;

    public FullScreenErrorStrategy(OverlayContext overlayContext, Context context, SourceType sourceType,
                                   FeedbackDialogController feedbackController, IErrorHandler errorHandler,
                                   ScreenModeChanger screenModeChanger, IConfigProvider configProvider) {
        this.overlayContext = overlayContext;
        this.context = context;
        this.sourceType = sourceType;
        this.feedbackController = feedbackController;
        this.errorHandler = errorHandler;
        this.screenModeChanger = screenModeChanger;
        this.configProvider = configProvider;
    }

    @Override
    public void setRetryAndFinishListener(AINewsPresenter listener) {
        this.retryAndFinishListener = listener;
    }

    @Override
    public void setUserReplayListener(Refreshable listener) {
        this.userReplayListener = listener;
    }

    @Override
    public void setRedirectOutPageListener(OnRedirectOutPageListener listener) {
        this.redirectListener = listener;
    }

    @Override
    public void setEventId(String eventId) {
        if (this.feedbackController != null) {
            this.feedbackController.setEventId(eventId);
        }
    }

    @Override
    public void setVideo(IVideo video) {
        this.video = video;
    }

    @Override
    public void setTrackerRecord(TrackerRecord record) {
        this.trackerRecord = record;
    }

    @Override
    public void setCurrentError(ISdkError error) {
        this.currentError = error;
    }

    /**
     * The error's code as the tip shows it (ErrorHelper hands it back as the errorCode of the show
     * calls): the SDK's unique code that the tracker record holds, or, where the SDK gave none,
     * the error's module and code and the server's code, those it has (106-1002-E000404); a data
     * job's error (module 0) has none, and the tip then shows no code.
     */
    @Override
    public String getErrorLog(ISdkError error) {
        String code = this.trackerRecord == null ? null : this.trackerRecord.errorCode;
        if ((code == null || code.isEmpty()) && error != null) {
            code = error.getModule() == 0 ? "" : error.getModule() + "-" + error.getCode();
            String serverCode = error.getServerCode();
            if (serverCode != null && !serverCode.isEmpty()) {
                code += (code.isEmpty() ? "" : "-") + serverCode;
            }
        }
        return code == null ? "" : code;
    }

    @Override
    public boolean handleErrorWithServerTip(IVideo video, ISdkError error, String errorCode) {
        ErrorCodeModel model = error == null ? null : ErrorHelper.getErrorCodeModel(error);
        if (model == null || model.getContent() == null || model.getContent().isEmpty()) {
            return false;
        }
        show(ErrorType.COMMON, withCode(model.getContent(), errorCode));
        return true;
    }

    @Override
    public void showNetworkError(int netState) {
        show(ErrorType.COMMON, text(R.string.player_error_network));
        this.networkErrorShown = true;
    }

    @Override
    public void showCommonError(ISdkError error, String desc, String errorCode) {
        show(ErrorType.COMMON, withCode(text(R.string.player_error_common), errorCode));
    }

    @Override
    public void showDrmError(String code, String errorCode, String desc) {
        show(ErrorType.COMMON, withCode(text(R.string.player_error_common), errorCode));
    }

    @Override
    public void showServerBreakerError(ISdkError error) {
        show(ErrorType.COMMON, text(R.string.player_error_server_busy));
    }

    @Override
    public void showCarouselHandledError(String errorCode, String desc) {
        show(ErrorType.COMMON, withCode(text(R.string.player_error_common), errorCode));
    }

    @Override
    public void showCarouselError(String code, String errorCode, String desc) {
        show(ErrorType.COMMON, withCode(text(R.string.player_error_common), errorCode));
    }

    @Override
    public void showPlayerHandledError(String errorCode, String desc) {
        showTableText(errorCode);
    }

    @Override
    public void showLiveHandledError(String errorCode, String desc) {
        showTableText(errorCode);
    }

    @Override
    public void showAndroidPlayerError(String code, String errorCode, String desc) {
        show(ErrorType.COMMON, withCode(text(R.string.player_error_common), errorCode));
    }

    @Override
    public void showNativePlayerError(String code, String errorCode, String desc, int type) {
        show(ErrorType.COMMON, withCode(text(R.string.player_error_common), errorCode));
    }

    @Override
    public void showCode6001Error(String errorCode, String desc) {
        show(ErrorType.COMMON, withCode(text(R.string.player_error_common), errorCode));
    }

    @Override
    public void showCode6002Error(String errorCode, String desc) {
        show(ErrorType.COMMON, withCode(text(R.string.player_error_common), errorCode));
    }

    @Override
    public void showServerCodeError(String serverCode, String code, String errorCode, String desc) {
        show(ErrorType.COMMON, withCode(text(R.string.player_error_common), serverCode));
    }

    @Override
    public void showAccountError(String code, String errorCode, String desc) {
        show(ErrorType.COMMON, withCode(text(R.string.player_error_account), errorCode));
    }

    @Override
    public void showSpecialAccountError(boolean relogin, String code, String errorCode, String desc) {
        show(ErrorType.COMMON, withCode(text(R.string.player_error_account), errorCode));
    }

    @Override
    public void showForbiddenError(String code, String errorCode, String desc) {
        show(ErrorType.BLOCK, withCode(text(R.string.player_error_forbidden), errorCode));
    }

    @Override
    public void showVipAccountError(String serverCode) {
        show(ErrorType.VIP, withCode(text(R.string.player_error_account), serverCode));
    }

    @Override
    public void showInvalidTvQidError() {
        show(ErrorType.COMMON, text(R.string.player_error_invalid_video));
    }

    @Override
    public void showPushLiveError() {
        show(ErrorType.LIVE, text(R.string.player_error_push_live));
    }

    @Override
    public void showVipPaymentUnlock(IVideo video, ISdkError error) {
        showPurchase(text(R.string.player_error_vip), RedirectFrom.ERROR_PAYMENT_UNLOCK, ENTER_TYPE_VIP);
    }

    @Override
    public void showVipConcurrentError(IVideo video) {
        show(ErrorType.VIP, text(R.string.player_error_vip_concurrent));
    }

    @Override
    public void showVipAuthError(IVideo video, ISdkError error) {
        showPurchase(text(R.string.player_error_vip), RedirectFrom.ERROR_VIP_STATUS, ENTER_TYPE_VIP);
    }

    @Override
    public void showPlaybackFailedError(IVideo video, ISdkError error) {
        show(ErrorType.COMMON, text(R.string.player_error_common));
    }

    @Override
    public void handleEvent1000(IVideo video, ISdkError error) {
        showPurchase(text(R.string.player_error_preview_end), RedirectFrom.ERROR_PREVIEW_FINISHED, ENTER_TYPE_PREVIEW);
    }

    @Override
    public void handleEvent1001(IVideo video) {
        show(ErrorType.LIVE, text(R.string.player_error_live_finished));
    }

    @Override
    public void handleEvent1004(IVideo video) {
        show(ErrorType.LIVE, text(R.string.player_error_live_not_started));
    }

    @Override
    public void handleEvent1005(IVideo video) {
        showPurchase(text(R.string.player_error_live_no_rights), RedirectFrom.ERROR_LIVE_NORIGHTS, ENTER_TYPE_VIP);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (!this.showing) {
            return false;
        }
        int code = event.getKeyCode();
        if (code != KeyEvent.KEYCODE_DPAD_CENTER && code != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            onErrorClicked();
        }
        return true;
    }

    @Override
    public void onErrorClicked() {
        LogUtils.d(TAG, "onErrorClicked showing=", this.showing, " purchaseFrom=", this.purchaseFrom);
        if (!this.showing) {
            return;
        }
        if (this.purchaseFrom != null) {
            if (this.redirectListener != null) {
                this.redirectListener.onRedirect(this.purchaseEnterType, null, this.video, null, this.currentError,
                        this.overlayContext.getPlayerManager().getCurrentPosition(), this.purchaseFrom);
            }
        } else if (this.networkErrorShown) {
            if (this.retryAndFinishListener != null) {
                this.retryAndFinishListener.onRetryClicked();
            }
        } else if (this.retryAndFinishListener != null) {
            this.retryAndFinishListener.onErrorFinished();
        }
    }

    /** States 1 and 2 are online again: a network error shown plays again. */
    @Override
    public void onEvent(int netState) {
        if (this.showing && this.networkErrorShown && (netState == 1 || netState == 2)) {
            LogUtils.i(TAG, "network back: replay");
            clear();
            if (this.userReplayListener != null) {
                this.userReplayListener.refresh();
            }
        }
    }

    @Override
    public void clear() {
        this.showing = false;
        this.networkErrorShown = false;
        this.purchaseFrom = null;
    }

    private void showPurchase(String message, RedirectFrom from, int enterType) {
        show(ErrorType.VIP, message);
        this.purchaseFrom = from;
        this.purchaseEnterType = enterType;
    }

    private void showTableText(String errorCode) {
        ErrorCodeModel model = this.currentError == null ? null : ErrorHelper.getErrorCodeModel(this.currentError);
        String content = model == null ? null : model.getContent();
        show(ErrorType.COMMON, withCode(content == null || content.isEmpty() ? text(R.string.player_error_common) : content, errorCode));
    }

    protected void show(ErrorType type, String message) {
        LogUtils.i(TAG, "show ", type, " ", message, " source=", this.sourceType);
        clear();
        this.showing = true;
        this.errorHandler.onError(type, message);
    }

    private String text(int resId) {
        return this.overlayContext.getAppContext().getString(resId);
    }

    private String withCode(String message, String errorCode) {
        if (errorCode == null || errorCode.isEmpty()) {
            return message;
        }
        return this.overlayContext.getAppContext().getString(R.string.player_error_with_code, message, errorCode);
    }
}
