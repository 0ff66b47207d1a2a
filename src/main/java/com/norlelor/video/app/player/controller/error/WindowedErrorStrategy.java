package com.norlelor.video.app.player.controller.error;

import android.content.Context;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.dispatch.ScreenModeChanger;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.FeedbackDialogController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen.IErrorHandler;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.share.player.framework.IConfigProvider;
import com.norlelor.video.share.player.framework.OverlayContext;

/**
 * The errors of a player in a window: shown on the same panel as in full screen, but OK on an
 * error takes the player to full screen, where the full-screen strategy deals with it.
 */
public class WindowedErrorStrategy extends FullScreenErrorStrategy {
    public WindowedErrorStrategy(OverlayContext overlayContext, Context context, SourceType sourceType,
                                 FeedbackDialogController feedbackController, IErrorHandler errorHandler,
                                 ScreenModeChanger screenModeChanger, IConfigProvider configProvider) {
        super(overlayContext, context, sourceType, feedbackController, errorHandler, screenModeChanger, configProvider);
    }

    @Override
    public void onErrorClicked() {
        this.screenModeChanger.changeScreenMode(ScreenMode.FULLSCREEN);
    }
}
