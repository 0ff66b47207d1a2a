/*
 * Turns player error events into error screens and recovery actions. The constructor builds a
 * full-screen and a windowed TimeShiftController that share one feedback controller, the overlay
 * error handler, the screen-mode changer and the retry and replay listeners, then registers
 * receivers, player hooks, a network listener and a key controller. A screen-mode event picks the
 * current strategy. An ON_ERROR event goes through onError2, which filters the error, records it
 * and configures the strategy; handleErrorAsync may collect a log first, then posts message 100 to
 * mainHandler. On the main looper, checkAndShowError runs an ordered chain of classifiers and
 * handlers, and the error moves from error to shownError.
 */
package com.norlelor.video.app.player.error;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.norlelor.report.sdk.core.upload.tracker.TrackerRecord;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.app.player.common.Refreshable;
import com.norlelor.video.app.player.controller.error.ErrorMessageUtils;
import com.norlelor.video.app.player.controller.error.FullScreenErrorStrategy;
import com.norlelor.video.app.player.controller.error.WindowedErrorStrategy;
import com.norlelor.video.app.player.data.task.WechatSendTask;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.dispatch.ScreenModeChanger;
import com.norlelor.video.app.player.highlight.DataReadyListener;
import com.norlelor.video.app.player.highlight.HighlightDataModel;
import com.norlelor.video.app.player.highlight.HighlightSwitchDataModel;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.FeedbackDialogController;
import com.norlelor.video.player.errorcode.ErrorCodeModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen.IErrorHandler;
import com.norlelor.video.lib.share.sdk.event.EventListener;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.OnRedirectOutPageListener;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.util.NetworkMonitor;
import com.norlelor.video.lib.share.sdk.player.util.PairFilter;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.FunctionKey;
import com.norlelor.video.share.player.framework.IFunctionSwitch;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.PlayerHooks;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;
import com.norlelor.video.share.player.framework.event.OnVideoReplayEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as an EventListener that receives network event codes through onEventCode, and as a
 * KeyEventInterceptor registered under "KEY_ERROR". Both kinds of input are forwarded to whichever
 * strategy is current.
 */
public class ErrorHelper implements EventListener, KeyEventInterceptor {

    private final static String TAG = "Player/error/ErrorHelper";
    /**
     * Held weakly so this helper does not keep the activity reachable. get() may return null
     * later: onErrorFinished then takes its non-activity branch, because instanceof is false for
     * null.
     */
    private final WeakReference<Context> activityContext;
    private final PlayerCallback playerProfile;
    private final IFunctionSwitch functionSwitch;
    private final SourceType sourceType;
    private final OverlayContext overlayContext;
    private final OnPlayerStateChangedListener stateChangedListener;
    private final PairFilter<IVideo, ISdkError> errorFilter;
    /**
     * Set only by release and never reset. While it is true, onError2 drops new errors, onEvent
     * ignores codes, and handleServerBreakerError shows nothing.
     */
    private boolean finishing;

    /**
     * Java runs field initializers such as screenModeController, errorHandler,
     * retryFinishListener, userReplayListener, playerHooks and the receivers before this body.
     * They are therefore already non-null when they are passed to the strategies and to the
     * registrations below.
     */
    public ErrorHelper(OverlayContext overlayContext, SourceType sourceType,
                       OnPlayerStateChangedListener stateChangedListener,
                       PairFilter<IVideo, ISdkError> errorFilter) {
        this.activityContext = new WeakReference<>(overlayContext.getActivityContext());
        this.overlayContext = overlayContext;
        this.playerProfile = overlayContext.getConfigProvider().getPlayerProfile();
        this.sourceType = sourceType;
        this.functionSwitch = this.overlayContext.getFunctionSwitch();
        // Registers the DISABLE_ERROR_HELPER switch as closed. onError2 checks it before anything
        // else, so opening it elsewhere stops this helper from reacting to errors at all.
        this.functionSwitch.init(FunctionKey.DISABLE_ERROR_HELPER, false);
        this.stateChangedListener = stateChangedListener;
        this.errorFilter = errorFilter;

        // A single feedback controller is created here and handed to both strategies, instead of
        // one per strategy.
        FeedbackDialogController feedbackController = CreateInterfaceTools.createFeedbackDialogController();
        feedbackController.init(overlayContext.getActivityContext(), null);
        defaultStrategy = new FullScreenErrorStrategy(overlayContext, overlayContext.getActivityContext(), this.sourceType, feedbackController, errorHandler, screenModeController, overlayContext.getConfigProvider());
        windowedStrategy = new WindowedErrorStrategy(overlayContext, overlayContext.getActivityContext(), this.sourceType, feedbackController, errorHandler, screenModeController, overlayContext.getConfigProvider());
        // Both strategies get the same listeners. A retry or a user replay from either view ends
        // in the player manager's replay(), and finishing from either view ends in
        // onErrorFinished.
        defaultStrategy.setRetryAndFinishListener(retryFinishListener);
        defaultStrategy.setUserReplayListener(userReplayListener);
        windowedStrategy.setRetryAndFinishListener(retryFinishListener);
        windowedStrategy.setUserReplayListener(userReplayListener);

        // After this call NetworkMonitor delivers codes to onEventCode. release unregisters it.
        NetworkMonitor.getInstance().registerListener(this);

        this.overlayContext.addPlayerHooks(playerHooks);
        // Registered as sticky. This receiver is the only path that assigns strategy, through
        // setErrorStrategy.
        this.overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, screenModeReceiver);
        this.overlayContext.registerReceiver(OnVideoChangedEvent.class, videoChangedReceiver);
        this.overlayContext.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);
        this.overlayContext.registerReceiver(OnVideoReplayEvent.class, videoReplayReceiver);
        PlayerKeyController.getInstance().registerKeyController("KEY_ERROR", this);
    }

    /**
     * Builds a one-line summary such as "video(aid=A, tvid=T, aname=N, def=NULL)". The definition
     * comes from the player's current level bit stream, not from the video. A null video gives
     * null.
     */
    private String describeVideo(IVideo video) {
        if (video == null) {
            return null;
        }
        StringBuilder log = new StringBuilder();
        ILevelBitStream bitStream = overlayContext.getPlayerManager().getCurrentLevelBitStream();
        log.append("video(");
        log.append("aid=").append(video.getAlbumId());
        log.append(", tvid=").append(video.getTvId());
        log.append(", aname=").append(video.getAlbumName());
        log.append(", def=").append(bitStream != null ? bitStream.getDefinition() : "NULL");
        log.append(")");
        return log.toString();
    }

    /**
     * Wraps the message and the video text in braces on their own lines, followed by a blank line.
     * A null video summary is printed as "null", because %s formats null that way.
     */
    private String formatMessage(String message, String video) {
        return String.format("{\n" + "%s, %s\n" + "}\n\n",
                message,
                video);
    }

    /**
     * Looks up an error model in two steps. Example: module 106, code 5000, server code "X" is
     * tried first as "5000_X". If that finds nothing, it is tried again as "5000". Module 106 with
     * code 10002 returns null at once, without any lookup.
     */
    public static ErrorCodeModel getErrorCodeModel(ISdkError error) {
        String errMsg = ErrorMessageUtils.getErrorMessage(error);
        ErrorCodeModel errMod = null;
        if (error.getModule() == 106) {
            if (error.getCode() == 10002) {
                return null;
            } else {
                String codeStr = error.getCode() + "_" + error.getServerCode();
                LogUtils.d(TAG, "getErrorCodeModel: error type is NATIVE_PLAYER_ERROR, server_check_code is: ", codeStr);
                errMod = GetInterfaceTools.getErrorCodeProvider().getErrorModel(codeStr,
                        errMsg);
            }
        }
        if (errMod == null) {
            // Retry with the plain error code, or the server code for server modules
            String eCodeStr = String.valueOf(error.getCode());
            int errCode = error.getModule();
            // For modules 201, 202, 203 and 205 the retry key is the server code; for every other
            // module it is the numeric code. Example: module 202 with server code "Q1" retries
            // "Q1", and module 106 retries the bare code.
            if (errCode == 201
                    || errCode == 203
                    || errCode == 205
                    || errCode == 202) {
                eCodeStr = error.getServerCode();
            }
            LogUtils.d(TAG, "getErrorCodeModel: error model is null, retry check with first code: ", eCodeStr);
            errMod = GetInterfaceTools.getErrorCodeProvider().getErrorModel(eCodeStr,
                    errMsg);
        }
        return errMod;
    }

    private ISdkError error;
    private IVideo video;

    private String errorLog;

    /**
     * Maps a module to a tracker error type. Modules 201, 202, 203 and 205 become ERROR_DATA, 106
     * becomes ERROR_NATIVEPLAYER and 102 becomes ERROR_SYSTEMPLAYER. Module 0 and any unlisted
     * module stay OTHER.
     */
    private TrackerRecord.ECTYPE toTrackerEcType(int module) {
        TrackerRecord.ECTYPE ecType = TrackerRecord.ECTYPE.OTHER;
        switch (module) {
            case 0:
                break;

            case 201:
            case 202:
            case 203:
            case 205:
                ecType = TrackerRecord.ECTYPE.ERROR_DATA;
                break;

            case 106:
                ecType = TrackerRecord.ECTYPE.ERROR_NATIVEPLAYER;
                break;

            case 102:
                ecType = TrackerRecord.ECTYPE.ERROR_SYSTEMPLAYER;
                break;
        }
        return ecType;
    }

    /**
     * Runs inside the runnable posted by handleErrorAsync. It asks the log provider to save its
     * log file first, then takes the log text from the current strategy. For module 106 the
     * error's backtrace is appended.
     */
    private String getErrorLog(ISdkError error) {
        GetInterfaceTools.getILogRecordProvider().notifySaveLogFile();
        String errorLog = strategy.getErrorLog(error);
        if (error != null && error.getModule() == 106) {
            errorLog += error.getBacktrace();
        }
        return errorLog;
    }

    /**
     * Reached from handleSpecialError for module 102 on non-live videos, and always returns true.
     * Carousel sources get carousel screens. If BaseDetailJobWithId can handle the module and code
     * pair, a "handled" screen is shown instead of the plain error screen. The live and native
     * handlers below use the same split.
     */
    private boolean handleAndroidPlayerError(IVideo errorVideo, ISdkError error, String errorCode) {
        LogUtils.d(TAG, "handleAndroidPlayerError: error=", error, ", video=", errorVideo);
        String desc = formatMessage(error.getString(), describeVideo(errorVideo));
        boolean willBeHandled = BaseDetailJobWithId.getInstance().canHandle(error.getModule(), error.getCode());
        if (sourceType == SourceType.CAROUSEL) {
            if (willBeHandled) {
                strategy.showCarouselHandledError(errorCode, desc);
            } else {
                strategy.showCarouselError(null, errorCode, desc);
            }
        } else {
            if (willBeHandled) {
                strategy.showPlayerHandledError(errorCode, desc);
            } else {
                strategy.showAndroidPlayerError(String.valueOf(error.getCode()), errorCode, desc);
            }
        }

        return true;
    }

    /**
     * The last resort, used when the strategy's server-tip handling and handleSpecialError both
     * decline. It returns nothing because nothing runs after it.
     */
    private void handleCommonError(IVideo errorVideo, ISdkError error, String errorCode) {
        LogUtils.d(TAG, "handleCommonError: error=", error, ", video=", errorVideo);

        int netState = NetWorkManager.getInstance().getNetState();
        boolean handled = false;
        // Net states 0, 3 and 4 are passed unchanged to showNetworkError, and the error's own
        // details are not shown. Any other state falls through to the common error screen.
        switch (netState) {
            case 0:
            case 3:
            case 4:
                handled = true;
                strategy.showNetworkError(netState);
                break;
            default:
                break;
        }

        LogUtils.d(TAG, "handled no net = " , handled , "netState = " , netState);
        if (handled) {
            return;
        }

        String desc = formatMessage(error.getString(), describeVideo(errorVideo));
        strategy.showCommonError(error, desc, errorCode);
    }

    /**
     * Used for module 301 and always reports the error as handled. The numeric code goes to
     * showDrmError as text; errorCode carries the collected log string.
     */
    private boolean handleDrmError(IVideo errorVideo, ISdkError error, String errorCode) {
        LogUtils.d(TAG, "handleDrmError: error=", error, ", video=", errorVideo);
        String ec = String.valueOf(error.getCode());
        String desc = formatMessage(error.getString(), describeVideo(errorVideo));
        strategy.showDrmError(ec, errorCode, desc);
        return true;
    }

    /**
     * Sets the strategy's current error, then posts message 100 to mainHandler. If a log is
     * needed, the post happens inside the runnable after errorLog is filled in; otherwise it
     * happens immediately. The handler reads the fields video, error and errorLog when it runs,
     * not this parameter.
     */
    private void handleErrorAsync(final ISdkError error) {
        LogUtils.d(TAG, "handleErrorAsync: error" + error);
        // Both callers pass this.error, so the field and the parameter refer to the same object
        // here.
        strategy.setCurrentError(this.error);
        if (isErrorNeedLog(error)) {
            JM.postAsync(new Runnable() {

                @Override
                public void run() {
                    LogUtils.d(TAG, ">> getLogAsync");
                    // errorLog is assigned before the message is sent, so when the handler runs it
                    // passes the freshly collected log to checkAndShowError.
                    errorLog = getErrorLog(error);

                    Message msg = mainHandler.obtainMessage();
                    msg.what = 100;
                    msg.sendToTarget();

                    LogUtils.d(TAG, "<< getLogAsync");
                }
            });
        } else {
            Message msg = mainHandler.obtainMessage();
            msg.what = 100;
            msg.sendToTarget();
        }
    }

    /**
     * Every module except 10000 reaches this handler for live videos. The push-live check comes
     * before the carousel and handled checks, so a matching server code always gets the push-live
     * screen.
     */
    private boolean handleLiveVideoError(IVideo errorVideo, ISdkError error, String errorCode) {
        LogUtils.d(TAG, "handleLiveVideoError: error=", error, ", video=", errorVideo);

        boolean pushError = StringUtils2.matches(error.getServerCode(), "push_live_error");
        if (pushError) {
            strategy.showPushLiveError();
            return true;
        }

        String desc = formatMessage(error.getString(), describeVideo(errorVideo));
        String serverCode = "";
        // Picks the code to display. Example: module 102 with code 42 gives "42", and module 202
        // with server code "A00002" gives "A00002". Unlisted modules leave it empty.
        switch (error.getModule()) {
            case 0:
            case 102:
                serverCode = String.valueOf(error.getCode());
                break;

            case 106:
            case 201:
            case 202:
            case 203:
            case 205:
                serverCode = error.getServerCode();
                break;
            default:
                break;
        }
        boolean willBeHandled = BaseDetailJobWithId.getInstance().canHandle(error.getModule(), error.getCode());
        if (sourceType == SourceType.CAROUSEL) {
            if (willBeHandled) {
                strategy.showCarouselHandledError(errorCode, desc);
            } else {
                strategy.showCarouselError(null, errorCode, desc);
            }
        } else {
            if (willBeHandled) {
                strategy.showLiveHandledError(errorCode, desc);
            } else {
                // Continuing that example: "A00002" passes isAuthRequiredCode and gets the account
                // error screen, while "42" goes to showServerCodeError("42", ...).
                if (isAuthRequiredCode(serverCode)) {
                    strategy.showAccountError(null, errorCode, desc);
                } else {
                    strategy.showServerCodeError(serverCode, null, errorCode, desc);
                }
            }
        }

        return true;
    }

    /**
     * Only module 106 on non-live videos reaches this handler, and it always returns true. After
     * the carousel and handled splits, server-code checks run first; event codes 6002 and 6001 are
     * checked only when none of those matched.
     */
    private boolean handleNativePlayerError(IVideo errorVideo, ISdkError error, String errorCode) {
        LogUtils.d(TAG, "handleNativePlayerError: error=", error, ", video=", errorVideo);
        int eventCode = error.getCode();
        String desc = formatMessage(error.getString(), describeVideo(errorVideo));
        boolean willBeHandled = BaseDetailJobWithId.getInstance().canHandle(error.getModule(), error.getCode());
        if (sourceType == SourceType.CAROUSEL) {
            if (willBeHandled) {
                strategy.showCarouselHandledError(errorCode, desc);
            } else {
                strategy.showCarouselError(null, errorCode, desc);
            }
        } else {
            if (willBeHandled) {
                strategy.showPlayerHandledError(errorCode, desc);
            } else {
                if (error.getModule() == 106) {
                    // Example: code 1003 with server code "A00000-405" passes neither of the first
                    // two tests but matches isForbiddenError, so the forbidden screen is shown.
                    // Code 6002 with an unrelated server code falls through to showCode6002Error.
                    // Other codes use showNativePlayerError with 2 as its last argument.
                    if ("A00005".equals(error.getServerCode())) {
                        strategy.showServerCodeError(String.valueOf(eventCode), null, errorCode, desc);
                        return true;
                    } else if (isSpecialAccountError(error)) {
                        strategy.showSpecialAccountError(true, null, errorCode, desc);
                        return true;
                    } else if (isForbiddenError(error)) {
                        strategy.showForbiddenError(null, errorCode, desc);
                        return true;
                    }
                }

                if (6002 == eventCode) {
                    strategy.showCode6002Error(errorCode, desc);
                } else if (6001 == eventCode) {
                    strategy.showCode6001Error(errorCode, desc);
                } else {
                    strategy.showNativePlayerError(String.valueOf(eventCode), errorCode, desc, 2);
                }
            }
        }
        return true;
    }

    /**
     * Always passes net state 0, whatever NetWorkManager reports. handleCommonError, by contrast,
     * passes the actual state.
     */
    private boolean handleNetWorkError2(ISdkError error) {
        if (isNetworkError(error)) {
            strategy.showNetworkError(0);
            LogUtils.d(TAG, "handleNetWorkError(): handled");
            return true;
        }

        LogUtils.d(TAG, "handleNetWorkError(): not handled");
        return false;
    }

    /**
     * Returns true even while finishing, when nothing is shown, so no later branch in
     * checkAndShowError can display the error.
     */
    private boolean handleServerBreakerError(IVideo videos, ISdkError error) {
        if (isServerBreakerError(error)) {
            if (!finishing) {
                strategy.showServerBreakerError(error);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles modules 201, 202, 203 and 205 on non-live videos, in a fixed order. Example:
     * "A00005" matches isVipAccountError first and gets the VIP account screen, while "A00013"
     * gets the account screen. A false result makes handleSpecialError return false, and
     * checkAndShowError then uses handleCommonError.
     */
    private boolean handleServerError(IVideo errorVideo, ISdkError error, String errorCode) {
        LogUtils.d(TAG, "handleServerError: error=", error, ", video=", errorVideo);

        String desc = formatMessage(error.getString(), describeVideo(errorVideo));
        String serverCode = error.getServerCode();

        if (isVipAccountError(serverCode)) {
            strategy.showVipAccountError(serverCode);
            return true;
        } else if ("E000054".equals(serverCode)) {
            strategy.showForbiddenError(null, errorCode, desc);
            return true;
        } else if (StringUtils2.matches(serverCode, "invalid_tvQid_error")) {
            strategy.showInvalidTvQidError();
            return true;
        } else if ("A00013".equals(serverCode)) {
            strategy.showAccountError(null, errorCode, desc);
            return true;
        } else if (isSpecialAccountError(error)) {
            strategy.showSpecialAccountError(true, null, errorCode, desc);
            return true;
        } else {
            return false;
        }
    }

    /**
     * ivideo is never null here, because checkAndShowError returns early for a null video.
     * Example: a live video with module 10000 and code 1001 skips the live handler and reaches
     * handleSpecialEvent. A non-live video with an unlisted module returns false.
     */
    private boolean handleSpecialError(IVideo ivideo, ISdkError error, String errorCode) {
        LogUtils.d(TAG, "handleSpecialError: error=", error);
        if (ivideo.isLive() && error.getModule() != 10000) {
            return handleLiveVideoError(ivideo, error, errorCode);
        } else {
            switch (error.getModule()) {
                case 106:
                    return handleNativePlayerError(ivideo, error, errorCode);

                case 102:
                    return handleAndroidPlayerError(ivideo, error, errorCode);

                case 205:
                    // fall through
                case 201:
                    // fall through
                case 202:
                    // fall through
                case 203:
                    return handleServerError(ivideo, error, errorCode);

                case 10000:
                    return handleSpecialEvent(ivideo, error);

                case 301:
                    return handleDrmError(ivideo, error, errorCode);

                default:
                    return false;
            }
        }
    }

    /**
     * Only codes 1000, 1001, 1004 and 1005 are handled. For code 1000 the WeChat push is attempted
     * before the strategy reacts. Module 10000 with code 1003 never gets here, because
     * isPlaybackFailedError catches it earlier in checkAndShowError.
     */
    private boolean handleSpecialEvent(IVideo errorVideo, ISdkError error) {
        LogUtils.d(TAG, "handleSpecialEvent: error=", error, ", video=", errorVideo);
        if (error.getCode() == 1000) {
            sendWeChatPush(errorVideo);
            strategy.handleEvent1000(errorVideo, error);
            return true;
        } else if (error.getCode() == 1001) {
            strategy.handleEvent1001(errorVideo);
            return true;
        } else if (error.getCode() == 1004) {
            strategy.handleEvent1004(errorVideo);
            return true;
        } else if (error.getCode() == 1005) {
            strategy.handleEvent1005(errorVideo);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches on any module, and code 3001 alone is enough. In checkAndShowError the network check
     * runs earlier, so module 106 with code 3001 and an empty server code is shown as a network
     * error instead.
     */
    private boolean isSpecialAccountError(ISdkError error) {
        return "A00110".equals(error.getServerCode())
                || "A00111".equals(error.getServerCode())
                || 3001 == error.getCode();
    }

    /**
     * Skips log collection for the seven categories that checkAndShowError handles before the
     * strategy. Those branches never use the errorCode argument that carries the log, so
     * collecting it there would be wasted work.
     */
    private boolean isErrorNeedLog(ISdkError error) {
        LogUtils.d(TAG, ">> isErrorNeedLog: return true, error=", error);
        if (isServerBreakerError(error)
                || isNetworkError(error)
                || isVipPaymentUnlockError(error)
                || isVipConcurrentError(error)
                || isVipVideoAuthError2(error)
                || isPlaybackFailedError(error)
                || isPreviewVideoError2(error)) {
            return false;
        }
        LogUtils.d(TAG, "<< isErrorNeedLog");
        return true;
    }

    /**
     * True only for module 10000 with code 1003.
     */
    public static boolean isPlaybackFailedError(ISdkError error) {
        return (error.getModule() == 10000 && error.getCode() == 1003);
    }

    /**
     * Used only by the live handler. Two of its three codes also appear in isSpecialAccountError.
     */
    private boolean isAuthRequiredCode(String code) {
        return "A00110".equals(code)
                || "A00111".equals(code)
                || "A00002".equals(code);
    }

    /**
     * Requires code 1003 together with one of three server codes. Code 1003 with any other server
     * code is not forbidden.
     */
    private static boolean isForbiddenError(ISdkError error) {
        return 1003 == error.getCode()
                && ("A00000-405".equals(error.getServerCode()) || "A00000-493".equals(error.getServerCode())
                || "A00000-406".equals(error.getServerCode()));
    }

    /**
     * Modules 201, 202, 203 and 205 are decided by HTTP code alone; an HTTP code of -50 prints as
     * "-50" and matches. Module 106 needs code 3001, 1001 or 2001 and a server code that
     * StringUtils2.isEmpty accepts. All other modules return false.
     */
    private static boolean isNetworkError(ISdkError error) {
        if (error.getModule() == 201
                || error.getModule() == 203
                || error.getModule() == 202
                || error.getModule() == 205) {
            return "-50".equals(String.valueOf(error.getHttpCode()));
        } else {
            return error.getModule() == 106
                    && (3001 == error.getCode()
                    || 1001 == error.getCode()
                    || 2001 == error.getCode())
                    && StringUtils2.isEmpty(error.getServerCode());
        }
    }

    /**
     * Returns false for null. Otherwise true only for module 106 or 202 with code 21.
     */
    public static boolean isPreviewVideoError2(ISdkError error) {
        boolean res = false;
        if (error == null) {
            return res;
        }

        if ((error.getModule() == 106
                || error.getModule() == 202)
                && 21 == error.getCode()) {
            res = true;
        }
        LogUtils.d(TAG, "isPreviewVideoError(" + error + ") returns " + res);
        return res;
    }

    /**
     * Returns false for null. Otherwise true only for module 106 or 202 with server code
     * "A00000-514".
     */
    public static boolean isPushNotSupportError(ISdkError error) {
        LogUtils.i(TAG, "in isPushNotSupportError error:", error);
        if (error == null) {
            return false;
        }

        String sCode = error.getServerCode();
        int module = error.getModule();
        LogUtils.i(TAG, "isPushNotSupportError module:", module, ",serverCode:", sCode);
        boolean res = false;

        if ((module == 106
                || module == 202)
                && ("A00000-514".equals(sCode))) {
            res = true;
        }

        LogUtils.i(TAG, "isPushNotSupportError:", res);
        return res;
    }

    /**
     * Returns false for null. Otherwise the server code is tested with StringUtils2.matches
     * against "10008" and "10009", which are built from integers.
     */
    public static boolean isServerBreakerError(ISdkError error) {
        LogUtils.i(TAG, "in isServerBreadkerError error:", error);
        boolean isServerBreakerError = false;
        if (error != null) {
            isServerBreakerError = StringUtils2.matches(error.getServerCode(), String.valueOf(10008)) ||
                    StringUtils2.matches(error.getServerCode(), String.valueOf(10009));
        }

        LogUtils.i(TAG, "isServerBreadkerError:", isServerBreakerError);

        return isServerBreakerError;
    }

    /**
     * "A10001" also satisfies isVipConcurrentError, which checkAndShowError runs earlier, so that
     * code never reaches this test there.
     */
    private static boolean isVipAccountError(String sCode) {
        boolean enable = "Q00311".equals(sCode)
                || "A00005".equals(sCode)
                || "A10001".equals(sCode)
                || "A10002".equals(sCode);
        LogUtils.d(TAG, "isVipAccountError: ret=" + enable);
        return enable;
    }

    /**
     * "Q00501" and "A10001" match on any module; module 106 also matches with code 10001, whatever
     * its server code.
     */
    public static boolean isVipConcurrentError(ISdkError error) {
        LogUtils.i(TAG, "in isVipConcurrentError error:", error);
        if (error == null) {
            return false;
        }

        boolean res;

        String sCode = error.getServerCode();
        int module = error.getModule();
        LogUtils.i(TAG, "isVipConcurrentError module:", module, ",serverCode:", sCode);

        res = "Q00501".equals(sCode)
                || "A10001".equals(sCode)
                || (module == 106
                && error.getCode() == 10001);

        LogUtils.i(TAG, "isVipConcurrentError:", res);

        return res;
    }

    /**
     * Module 201 needs server code "Q00304". Module 106 needs both code 3003 and "Q00304". Every
     * other module, and null, gives false.
     */
    public static boolean isVipInvalidError2(ISdkError error) {
        boolean res = false;
        if (error != null) {
            if (error.getModule() == 201) {
                res = "Q00304".equals(error.getServerCode());
            } else if (error.getModule() == 106) {
                if (3003 == error.getCode()) {
                    res = "Q00304".equals(error.getServerCode());
                }
            }
        }

        LogUtils.d(TAG, "isVipInvalidError(" + error + ") returns " + res);
        return res;
    }

    /**
     * Returns false for null. Otherwise it requires module 106 or 202 together with server code
     * "A00000-512".
     */
    public static boolean isVipPaymentUnlockError(ISdkError error) {
        LogUtils.i(TAG, "in isVipPaymentUnlockError error:", error);
        if (error == null) {
            return false;
        }

        boolean res;

        String sCode = error.getServerCode();
        int module = error.getModule();
        LogUtils.i(TAG, "isVipPaymentUnlockError module:", module, ",serverCode:", sCode);

        res = (module == 106
                || module == 202)
                && "A00000-512".equals(sCode);

        LogUtils.i(TAG, "isVipPaymentUnlockError:", res);

        return res;
    }

    /**
     * Example: module 106 with code 3003 and "Q00302" gives true, but module 106 with code 3001
     * and "Q00302" gives false, because the code gate fails. Module 201 depends only on the server
     * code.
     */
    public static boolean isVipVideoAuthError2(ISdkError error) {
        boolean res = false;
        if (error != null) {
            if (error.getModule() == 201) {
                res = isVipAuthServerCode(error.getServerCode());
            } else if (error.getModule() == 106) {
                if (3003 == error.getCode()) {
                    res = isVipAuthServerCode(error.getServerCode());
                }
            }
        }
        LogUtils.d(TAG, "isVipVideoAuthError(" + error + ") returns " + res);
        return res;
    }

    /**
     * Accepts six server codes, Q00304 among them, so any error that isVipInvalidError2 accepts
     * also passes isVipVideoAuthError2.
     */
    private static boolean isVipAuthServerCode(String serverCode) {
        return "Q00302".equals(serverCode)
                || "Q00304".equals(serverCode)
                || "Q00305".equals(serverCode)
                || "Q00310".equals(serverCode)
                || "Q00505".equals(serverCode)
                || "Q00503".equals(serverCode);
    }

    /**
     * Writes debug lines under "OnErrorForDebug". The cookie itself is never logged: an empty
     * string or "***" only shows whether one exists. onError2 passes an IVideo here, so IVideo is
     * assignable to IMedia.
     */
    private void logErrorDetails(ISdkError error, IMedia video) {
        LogUtils.d("OnErrorForDebug", "errorInfo=", error.toString());
        if (video != null) {
            LogUtils.d("OnErrorForDebug", "videoInfo={",
                    "albumid=", video.getAlbumId(),
                    ", tvid=", video.getTvId(),
                    ", isVip=", video.isVip(),
                    "}");
        } else {
            LogUtils.d("OnErrorForDebug", "videoInfo={ null }");
        }
        LogUtils.d("OnErrorForDebug", "userInfo={",
                "uid=", playerProfile.getUid(),
                ", cookie=", TextUtils.isEmpty(playerProfile.getCookie()) ? "" : "***",
                "}");
        LogUtils.d("OnErrorForDebug", "versionInfo={",
                playerProfile.getVersionCode(),
                ", uuid=", playerProfile.getUuid());
        LogUtils.d("OnErrorForDebug", "platformInfo={",
                "model=", Build.MODEL,
                ", macAddr=", playerProfile.getMacAddress(),
                ", ip=", playerProfile.getIpAddress());
    }

    /**
     * Returns true only after it has switched to a forecast; callers show their own screen on
     * false. Example: a feature-film episode, not of source type, whose album is VIP, unlockable
     * or has vipCt "0", and whose provider lists sub-videos, switches to the first sub-video.
     */
    private boolean needPlayForecast2(IVideo errorVideo, ISdkError error) {
        if (error == null || errorVideo == null) {
            return false;
        }

        // A video that is itself a forecast is never redirected again. The caller then shows its
        // error screen instead.
        if (errorVideo.getVideoSource() == VideoSource.FORECAST) {
            return false;
        }
        if (errorVideo.getVideoSource() == VideoSource.EPISODE
                && errorVideo.getContentTypeV2() == ContentTypeV2.FEATURE_FILM
                && !errorVideo.isSourceType()
                && (errorVideo.getAlbum().isVipVideo()
                || errorVideo.getAlbum().unlockable == 1
                || TextUtils.equals(errorVideo.getAlbum().vipCt, "0"))) {

            IVideoProvider provider = overlayContext.getVideoProvider();
            if (provider == null) {
                LogUtils.d(TAG, "needPlayForecast provider is null");
                return false;
            }

            List<IVideo> forecasts = provider.getSubVideos(errorVideo);

            if (forecasts != null && forecasts.size() > 0) {
                IVideo forecast = forecasts.get(0);
                LogUtils.i(TAG, "needPlayForecast() play forecast ", forecast);
                // The switch reason is set before switchVideo, so it applies to this switch.
                overlayContext.getPingbackManager().setSwitchVideoReason("56_1_2");
                overlayContext.getPlayerManager().switchVideo(forecast);
                return true;
            }
            LogUtils.d(TAG, "needPlayForecast no forecast");
        }
        return false;
    }

    /**
     * Returns true as soon as the request is issued, before any data arrives. When the data model
     * exists, the caller therefore never shows its VIP auth screen, and the callback below decides
     * what happens instead.
     */
    private boolean needPlayHighlight(IVideo errorVideo, ISdkError error) {
        if (error == null || errorVideo == null) {
            return false;
        }

        if (errorVideo.getVideoSource() == VideoSource.HIGHLIGHT) {
            return false;
        }

        HighlightDataModel highlightDataModel = overlayContext.getDataModel(HighlightDataModel.class);
        if (highlightDataModel == null) {
            LogUtils.d(TAG, "needPlayHighlight highlightDataModel is null");
            return false;
        }
        highlightDataModel.getHighlightData(errorVideo, new DataReadyListener() {
            @Override
            public void onDataReady(IVideo originVideo, IVideo highlight, int failedType) {
                LogUtils.d(TAG, "needPlayHighlight onDataReady highlight:", highlight, "; status:", failedType);
                if (highlight != null) {
                    overlayContext.getPingbackManager().setSwitchVideoReason("56_1_3");
                    overlayContext.getPlayerManager().switchVideo(highlight);
                } else {
                    // Reason "56_1_1" is set only for failure types 1 and 2. Whatever the failure
                    // type, the original video is added to the disable list and then replayed.
                    if (failedType == 2 || failedType == 1) {
                        overlayContext.getPingbackManager().setSwitchVideoReason("56_1_1");
                    }
                    overlayContext.getDataModel(HighlightSwitchDataModel.class).addToDisableList(originVideo);
                    overlayContext.getPlayerManager().replay();
                }
            }
        });
        return true;
    }

    /**
     * The gates run in this order: the disable switch, a null error, finishing, then the filter.
     * Event id, video and tracker record are set on the strategy before handleErrorAsync, so they
     * are in place when the handler shows the error.
     */
    private void onError2(IVideo videoInfo, ISdkError error) {
        LogUtils.w(TAG, ">> onError(" + error + ", video:" + videoInfo + "), current strategy=" + strategy);
        if (functionSwitch.isOpen(FunctionKey.DISABLE_ERROR_HELPER)) {
            LogUtils.d(TAG, "error help is disabled");
            return;
        }
        if (error == null) {
            LogUtils.e(TAG, "<< onError: error is null");
            return;
        }

        if (finishing) {
            LogUtils.w(TAG, "<< onError: is finishing!");
            return;
        }

        // A filter match drops the error completely. Nothing is logged and no state changes.
        if (errorFilter != null && errorFilter.test(videoInfo, error)) {
            LogUtils.i(TAG, "error match with filter return, filter=", errorFilter);
            return;
        }

        logErrorDetails(error, videoInfo);

        this.error = error;
        this.video = videoInfo;

        shownError = null;
        strategy.setEventId(UniPlayerSdk.getInstance().getCurrentEventId());
        strategy.setVideo(videoInfo);
        strategy.setTrackerRecord(buildTrackerRecord(error));
        handleErrorAsync(this.error);
    }

    /**
     * Sends only when all four conditions hold: aged mode, logged in, the elder-mode VIP push
     * flag, and an album that is VIP for the account. It is called from the VIP auth branch and
     * from event 1000.
     */
    private void sendWeChatPush(IVideo errorVideo) {
        final boolean isAgedMode = GetInterfaceTools.getHomeModeHelper().isAgedMode();
        final boolean isLogin = playerProfile.isLogin();
        final boolean elderModeVipPush = GetInterfaceTools.getIDynamicQDataProvider()
                .getDynamicQDataModel().getElderModeVipPush();

        final boolean isVipForAccount = errorVideo.getAlbum().isVipForAccount();
        LogUtils.d(TAG, "should sendWeChatPush? isAgedMode=", isAgedMode,
                " isLogin=", isLogin,
                " elderModeVipPush=", elderModeVipPush,
                " vipForAccount=", isVipForAccount);

        if (isAgedMode && isLogin && elderModeVipPush && isVipForAccount) {
            LogUtils.d(TAG, "should sendWeChatPush true");
            WechatSendTask jsonChecker = new WechatSendTask();
            jsonChecker.sendWechatMessage(errorVideo);
        }
    }

    /**
     * Compares references, so repeated events for the same mode are no-ops. If a different
     * strategy is chosen while an error is pending in error, that error is handled again under the
     * new strategy. Example: screenModeController moves shownError back to error, and a WINDOWED
     * event then re-shows it through windowedStrategy.
     */
    private void setErrorStrategy(TimeShiftController strategy) {
        if (strategy == this.strategy) {
            LogUtils.d(TAG, "setErrorStrategy is the same");
            return;
        }
        LogUtils.d(TAG, "setErrorStrategy ", strategy, " error=", this.error);
        this.strategy = strategy;
        if (this.error != null) {
            handleErrorAsync(this.error);
        }
    }

    /**
     * Reads the field video, which onError2 assigns just before building the record. vt is "2"
     * when a video is set and the source type is a VIP source, otherwise "0". tmts_url is added
     * only for module 202.
     */
    private Map<String, String> buildErrorParams(ISdkError sdkError) {
        Map<String, String> keyValues = new HashMap<String, String>();

        keyValues.put("sgti", sdkError.getUniqueId());
        keyValues.put("src", playerProfile.getPlatformCode());
        int vtype = 0;
        if (video != null && DataUtils.isVipSource(sourceType)) {
            vtype = 2;
        }
        keyValues.put("vt", Integer.toString(vtype));
        if (sdkError.getModule() == 202) {
            keyValues.put("tmts_url", sdkError.getExtra2());
        }
        keyValues.put("eventId", UniPlayerSdk.getInstance().getCurrentEventId());

        return keyValues;
    }

    /**
     * The API name is taken from extra1 only for modules 201, 202, 203 and 205; other modules
     * report an empty name.
     */
    private TrackerRecord buildTrackerRecord(ISdkError sdkError) {
        String errCode = sdkError.toUniqueCode();
        String apiName = "";
        switch (sdkError.getModule()) {
            case 201:
            case 202:
            case 203:
            case 205:
                apiName = sdkError.getExtra1();
                break;
            default:
                break;
        }

        TrackerRecord.ECTYPE errTye = toTrackerEcType(sdkError.getModule());

        String errPagename = "";
        // errPagename stays empty when the referenced context has been collected or toActivity
        // yields null.
        if (activityContext != null) {
            Activity errActivity = GalaContextCompatHelper.toActivity(activityContext.get());
            if (errActivity != null) {
                errPagename = errActivity.getClass().getSimpleName();
            }
        }

        TrackerRecord.Builder builder = new TrackerRecord.Builder();
        Map<String, String> keyValues = buildErrorParams(sdkError);
        TrackerRecord trackerRecord = builder.setErroCode(errCode).setErrorMessage(sdkError.toString()).setErrorApiName(apiName)
                .setErrorModule(TrackerRecord.ECMODULE.PLAYER).setErrorType(errTye)
                .setErrorPage(errPagename).setKeyValueMaps(keyValues).build();
        LogUtils.d(TAG, "errCode=", errCode, ", apiName=", apiName);
        return trackerRecord;
    }

    /**
     * Order matters because the categories overlap. Example: server code "A10001" is a
     * concurrent-use error and gets showVipConcurrentError, although handleServerError would have
     * treated it as a VIP account error. A null video or error shows nothing.
     */
    private void checkAndShowError(IVideo errorVideo, ISdkError error, String errorCode) {
        LogUtils.d(TAG, "checkAndShowError: error=", error, ", video=", errorVideo);
        if (errorVideo == null || error == null) {
            return;
        }

        if (handleServerBreakerError(errorVideo, error)) {
            return;
        }

        if (handleNetWorkError2(error)) {
            return;
        }

        // The forecast attempt comes first, and the payment-unlock screen is shown only if no
        // forecast was started. The branch returns either way.
        if (isVipPaymentUnlockError(error)) {
            if (!needPlayForecast2(errorVideo, error)) {
                strategy.showVipPaymentUnlock(errorVideo, error);
            }
            return;
        }

        if (isVipConcurrentError(error)) {
            strategy.showVipConcurrentError(errorVideo);
            return;
        }

        // The WeChat push is attempted before the forecast switch or the auth screen, so it
        // happens whichever of the two follows.
        if (isVipVideoAuthError2(error)) {
            sendWeChatPush(errorVideo);
            if (!needPlayForecast2(errorVideo, error)) {
                strategy.showVipAuthError(errorVideo, error);
            }
            return;
        }

        if (isPlaybackFailedError(error)) {
            strategy.showPlaybackFailedError(errorVideo, error);
            return;
        }

        if (isPreviewVideoError2(error)) {
            if (!needPlayHighlight(errorVideo, error)) {
                strategy.showVipAuthError(errorVideo, error);
            }
            return;
        }

        // The strategy's server-tip handling gets the first chance, then handleSpecialError, then
        // handleCommonError as the fallback.
        boolean handled = strategy.handleErrorWithServerTip(errorVideo, error, errorCode);
        LogUtils.d(TAG, "onError handleErrorWithServerTip=", handled);
        if (!handled) {
            handled = handleSpecialError(errorVideo, error, errorCode);
            LogUtils.d(TAG, "onError handledSpecialError=" + handled);
        }
        if (!handled) {
            handleCommonError(errorVideo, error, errorCode);
        }
    }

    /**
     * Removing every pending handler message means a queued message 100 cannot show an error after
     * clearing. The video field is kept; overlay 32 is hidden.
     */
    private void clearError2() {
        LogUtils.d(TAG, "clearError()");
        mainHandler.removeCallbacksAndMessages(null);
        strategy.clear();
        error = null;
        shownError = null;
        overlayContext.hideOverlay(32);
    }

    public TimeShiftController getErrorStrategy() {
        return strategy;
    }

    @Override
    public void onEventCode(int code) {
        onEvent(code);
    }

    /**
     * Forwards event and key codes to the current strategy unless release has run.
     */
    public void onEvent(int keyCode) {
        if (!finishing) {
            strategy.onEvent(keyCode);
        }
    }

    public void onErrorClicked2() {
        LogUtils.d(TAG, "onErrorClicked()", strategy);
        strategy.onErrorClicked();
    }

    /**
     * Returns early on a second call, so clearing and unregistering happen once.
     */
    public void release() {
        if (finishing) {
            return;
        }
        finishing = true;
        clearError2();

        NetworkMonitor.getInstance().unregisterListener(this);
    }

    /**
     * Returns true for every event and does nothing else; key handling lives in
     * onInterceptKeyEvent.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return true;
    }

    /**
     * Delegates to the strategy that is current at the moment the key arrives, which changes with
     * screen mode.
     */
    @Override
    public boolean onInterceptKeyEvent(KeyEvent keyEvent) {
        return getErrorStrategy().handleKeyEvent(keyEvent);
    }

    /**
     * Bound to the main looper, so errors are shown on the main thread whichever thread posted the
     * message. 100 is the only message it handles.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                checkAndShowError(video, error, errorLog);
                // Once shown, the error moves to shownError. The hooks and setErrorStrategy act
                // only on error, so a shown error is not shown again unless screenModeController
                // restores it.
                shownError = error;
                error = null;
            }
        }
    };

    /**
     * Passed to both strategies. It restores shownError into error before asking the player to
     * change mode. If the resulting screen-mode event selects the other strategy, setErrorStrategy
     * then finds a pending error and shows it again.
     */
    private final ScreenModeChanger screenModeController = new ScreenModeChanger() {

        @Override
        public void changeScreenMode(ScreenMode screenMode) {
            if (overlayContext == null || overlayContext.getPlayerManager() == null) {
                return;
            }

            if (shownError != null) {
                error = shownError;
                shownError = null;
            }
            overlayContext.getPlayerManager().changeScreenMode(screenMode);
        }
    };

    /**
     * Both hooks clear state only while an error is still pending in error. After display the
     * error sits in shownError and the hooks leave it alone.
     */
    private final PlayerHooks playerHooks = new PlayerHooks() {
        @Override
        public void afterChangeVideo(IVideo originVideo) {
            if (error != null) {
                LogUtils.i(TAG, "afterChangeVideo error=", error);
                clearError2();
            }
        }

        @Override
        public boolean handlePlayerReplay(IVideo video) {
            if (error != null) {
                LogUtils.i(TAG, "handlePlayerReplay video=", video);
                clearError2();
            }
            return false;
        }
    };

    /**
     * The last error that was displayed. mainHandler sets it, onError2, clearError2 and the video
     * receivers clear it, and screenModeController moves it back into error.
     */
    private ISdkError shownError;

    /**
     * Forces overlay 32 with the ErrorType ordinal as its argument and the message under
     * "error_message". Reordering the ErrorType constants changes the value passed.
     */
    private final IErrorHandler errorHandler = new IErrorHandler() {

        @Override
        public void onError(ErrorType errorType, String errorMsg) {
            LogUtils.d(TAG, "IErrorHandler showError errorType=", errorType, " msg=", errorMsg);
            Bundle bundle = new Bundle();
            bundle.putString("error_message", errorMsg);
            overlayContext.forceShowOverlay(32, errorType.ordinal(), bundle);
        }
    };

    /**
     * Shared by both strategies. A retry simply replays the current video through the player
     * manager.
     */
    AINewsPresenter retryFinishListener = new AINewsPresenter() {

        @Override
        public void onRetryClicked() {
            LogUtils.d(TAG, "retryAndFinishListener.onRetryClicked()");
            overlayContext.getPlayerManager().replay();
        }

        // Does nothing when there is no current video or the source is a carousel. Inside a
        // PlayerActivity it finishes the activity once. Otherwise it returns to windowed mode and
        // reports playback finished.
        @Override
        public void onErrorFinished() {
            LogUtils.i(TAG, "retryAndFinishListener.onErrorFinished()");
            IVideoProvider provider = overlayContext.getVideoProvider();
            if (provider == null || provider.getCurrent() == null) {
                return;
            }

            if (sourceType == SourceType.CAROUSEL) {
                return;
            }

            WeakReference<Context> weakReference = activityContext;
            Context context = weakReference.get();
            // A collected context is null, fails this instanceof test and takes the else branch.
            if (context instanceof PlayerActivity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            } else {
                LogUtils.d(TAG, "handleErrorFinished error=", shownError);
                // Going through screenModeController also restores shownError into error before
                // the mode change.
                screenModeController.changeScreenMode(ScreenMode.WINDOWED);
                if (stateChangedListener != null) {
                    stateChangedListener.onPlaybackFinished();
                } else {
                    LogUtils.i(TAG, "onErrorFinished mOnPlayerStateChangedListener is null");
                }
            }
        }
    };

    /**
     * Shared by both strategies; a user replay restarts playback through the player manager.
     */
    private final Refreshable userReplayListener = new Refreshable() {
        @Override
        public void refresh() {
            LogUtils.d(TAG, "mOnUserReplayListener.onReplay");
            overlayContext.getPlayerManager().replay();
        }
    };

    /**
     * Only ON_ERROR is acted on; every other state is ignored.
     */
    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {

        @Override
        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                case ON_ERROR:
                    onError2(event.getVideo(), event.getError());
                    break;
            }
        }
    };
    /**
     * WINDOWED and SCROLL_WINDOWED select windowedStrategy, and every other mode selects
     * defaultStrategy.
     */
    private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {

        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            TimeShiftController strategy;
            switch (event.getMode()) {
                case WINDOWED:
                case SCROLL_WINDOWED:
                    strategy = windowedStrategy;
                    break;
                default:
                    strategy = defaultStrategy;
                    break;
            }
            setErrorStrategy(strategy);
        }
    };
    /**
     * Points video at the new one and drops both errors. Pending handler messages stay queued, but
     * a queued message 100 then finds error null and checkAndShowError returns at its null check.
     */
    private final EventReceiver<OnVideoChangedEvent> videoChangedReceiver = new EventReceiver<OnVideoChangedEvent>() {

        @Override
        public void onReceive(OnVideoChangedEvent event) {
            LogUtils.d(TAG, "onReceive ", event);

            ErrorHelper.this.video = event.getVideo();
            ErrorHelper.this.error = null;
            ErrorHelper.this.shownError = null;
            ErrorHelper.this.strategy.clear();
        }
    };
    /**
     * Same reset as for a video change. A replay starts with no pending or shown error and a
     * cleared strategy.
     */
    private final EventReceiver<OnVideoReplayEvent> videoReplayReceiver = new EventReceiver<OnVideoReplayEvent>() {
        @Override
        public void onReceive(OnVideoReplayEvent event) {
            LogUtils.d(TAG, "onReceive ", event);

            ErrorHelper.this.video = event.getVideo();
            ErrorHelper.this.error = null;
            ErrorHelper.this.shownError = null;
            ErrorHelper.this.strategy.clear();
        }
    };
    /**
     * defaultStrategy serves full-screen and other non-windowed modes, and windowedStrategy serves
     * the windowed modes. strategy always refers to one of them once setErrorStrategy has run.
     */
    private final TimeShiftController defaultStrategy;
    private final TimeShiftController windowedStrategy;
    private TimeShiftController strategy;

    /**
     * Gives the listener to both strategies, so whichever one becomes current already has it.
     */
    public void setRedirectOutPageListener(OnRedirectOutPageListener redirectOutPageListener){
        if(defaultStrategy != null){
            defaultStrategy.setRedirectOutPageListener(redirectOutPageListener);
        }
        if(windowedStrategy != null){
            windowedStrategy.setRedirectOutPageListener(redirectOutPageListener);
        }
        if(strategy != null){
            strategy.setRedirectOutPageListener(redirectOutPageListener);
        }
    }
}
