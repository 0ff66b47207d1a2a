/*
 * Shows a full-screen error panel over the player when this overlay is shown with an error code.
 * onShow2 maps the code to an IErrorHandler.ErrorType. showError builds the PlayerErrorPanel on
 * first use and registers the screen-mode, video-changed and video-replay receivers at the same
 * moment. showErrorPanel then attaches the panel's view to the root view if needed and picks
 * content and style by source type and error type. A video change or replay hides the overlay, and
 * onHide2 hides the panel while leaving its view attached for reuse.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.player.ui.overlay.panels.PlayerErrorPanel;
import com.norlelor.video.app.player.utils.ErrorPanelHelper;
import com.norlelor.video.app.player.utils.PlayerUIHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen.IErrorHandler;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.norlelor.video.share.player.framework.event.OnVideoChangedEvent;
import com.norlelor.video.share.player.framework.event.OnVideoReplayEvent;

import java.lang.ref.WeakReference;

/**
 * 错误信息覆盖层
 */
@OverlayTag(key = 32, priority = 0)
public class ErrorPanelOverlay extends Overlay {
    private static final String TAG = "ErrorPanelOverlay";
    /**
     * Held weakly; if the context is gone when the first error arrives, no panel is built and
     * nothing is shown.
     */
    private final WeakReference<Context> mContextRef;
    private final SourceType mSourceType;
    /**
     * Null until the first error that finds a live context. The receivers are registered only in
     * the branch that creates it, so they are registered once per overlay.
     */
    private PlayerErrorPanel mErrorPanel;
    private EventReceiver<OnScreenModeChangeEvent> mScreenModeReceiver;
    private EventReceiver<OnVideoChangedEvent> mOnVideoChangedReceiver;
    private EventReceiver<OnVideoReplayEvent> mOnVideoReplayEventReceiver;

    public ErrorPanelOverlay(OverlayContext overlayContext, Context context, SourceType sourceType) {
        super(overlayContext);
        mContextRef = new WeakReference<Context>(context);
        mSourceType = sourceType;
        overlayContext.register(this);
    }

    private void registerScreenModeReceiver() {
        mScreenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
            @Override
            public void onReceive(OnScreenModeChangeEvent event) {
                if (mErrorPanel != null) {
                    // Passes the new mode and zoom ratio on to the panel so it follows the
                    // player's screen state.
                    mErrorPanel.switchScreenMode(event.getMode(), event.getZoomRatio());
                }
            }
        };
        overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, mScreenModeReceiver);
    }

    private void registerVideoChangedReceiver() {
        mOnVideoChangedReceiver = new EventReceiver<OnVideoChangedEvent>() {
            @Override
            public void onReceive(OnVideoChangedEvent onVideoChangedEvent) {
                // Hides the overlay so an error from the previous video does not stay over the new
                // one.
                hide();
            }
        };
        overlayContext.registerReceiver(OnVideoChangedEvent.class, mOnVideoChangedReceiver);
    }

    private void registerVideoReplayReceiver() {
        mOnVideoReplayEventReceiver = new EventReceiver<OnVideoReplayEvent>() {
            @Override
            public void onReceive(OnVideoReplayEvent event) {
                hide();
            }
        };
        overlayContext.registerReceiver(OnVideoReplayEvent.class, mOnVideoReplayEventReceiver);
    }

    private void showError(IErrorHandler.ErrorType errorType, String message) {
        LogUtils.w(TAG, "showError ", errorType, " message: ", message);

        if (mErrorPanel == null) {
            Context context = mContextRef.get();
            if (context == null) {
                LogUtils.w(TAG, "showError failed, for context is null");
                return;
            }
            mErrorPanel = new PlayerErrorPanel(context);
            registerScreenModeReceiver();
            registerVideoChangedReceiver();
            registerVideoReplayReceiver();
        }

        showErrorPanel(errorType, message);
    }

    private void showErrorPanel(IErrorHandler.ErrorType errorType, String errorText) {
        View errorView = mErrorPanel.getView();
        // The view is added only when it has no parent, because Android rejects adding a view that
        // already has one. After a hide the view is still attached, so this step is skipped.
        if (errorView.getParent() == null) {
            LogUtils.d(TAG, "add errorView to mPlayerView");
            ViewGroup playerView = overlayContext.getRootView();
            // Without a root view, the panel and receivers exist but nothing is shown; the next
            // error tries attaching again.
            if (playerView == null) {
                LogUtils.w(TAG, "showErrorPanel failed for rootView is null");
                return;
            }
            playerView.addView(errorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        PlayerErrorPanel.PlayerErrorPanelInfo playerErrorPanelInfo;
        PlayerErrorPanel.PanelStyle style;
        // Carousel sources get the carousel panel for every type except BLOCK. For example, a VIP
        // error on a carousel source shows carousel content, while BLOCK falls through to the
        // common branch. Only the common branch formats the message; VIP and LIVE receive the raw
        // text.
        if (mSourceType == SourceType.CAROUSEL && errorType != IErrorHandler.ErrorType.BLOCK) {
            playerErrorPanelInfo = ErrorPanelHelper.getCarouselErrorInfo();
            style = ErrorPanelHelper.getCarouselErrorStyle();
        } else if (errorType == IErrorHandler.ErrorType.VIP) {
            playerErrorPanelInfo = ErrorPanelHelper.getVipErrorInfo(errorText);
            style = ErrorPanelHelper.getVipErrorStyle();
        } else if (errorType == IErrorHandler.ErrorType.LIVE) {
            playerErrorPanelInfo = ErrorPanelHelper.getLiveErrorInfo(errorText);
            style = ErrorPanelHelper.getLiveErrorStyle();
        } else {
            String finalErrorText = PlayerUIHelper.formatPlayerErrorMessage(errorText);
            playerErrorPanelInfo = ErrorPanelHelper.getCommonErrorInfo(finalErrorText);
            style = ErrorPanelHelper.getCommonErrorStyle();
        }
        mErrorPanel.show(style, playerErrorPanelInfo);
    }

    @Override
    protected boolean isNeedShow2(int which, Bundle data) {
        return super.isNeedShow2(which, data);
    }

    @Override
    protected void onShow2(int which, Bundle data) {
        // If getErrorType gives null, nothing is shown. data must be non-null, and a missing
        // error_message key passes null on as the message.
        IErrorHandler.ErrorType errorType = IErrorHandler.ErrorType.getErrorType(which);
        LogUtils.i(TAG, "onShow ", errorType, " ", data);
        if (errorType != null) {
            showError(errorType, data.getString("error_message"));
        }
    }

    @Override
    protected void onShowReady(int which, Bundle data) {
        super.onShowReady(which, data);
    }

    @Override
    protected int getHideDelayTime(int which, int defaultDelayTime) {
        return super.getHideDelayTime(which, defaultDelayTime);
    }

    @Override
    protected void onHide2(int from) {
        // Hides the panel without detaching its view, so a later show reuses it; before any error
        // there is no panel to hide.
        if (mErrorPanel != null) {
            mErrorPanel.hide();
        }
    }

    @Override
    public boolean isNeedClear() {
        return false;
    }
}
