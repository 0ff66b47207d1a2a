/*
 * Callback interface between the live player and whatever hosts it. It covers lifecycle events
 * (prepared, info, stop, error), rights-check failures, prompt views and error-code display. It
 * also has setters that hand the host its event publisher and player state manager.
 */
package com.norlelor.video.app.opr.log;

import com.norlelor.video.app.opr.live.player.PlayerState2;
import com.norlelor.video.app.opr.events.PlayEventPublisher;

/**
 * Callbacks a player reports to its host; onInfo and onPrepared pass their two int arguments
 * through unchanged.
 */
public interface PlayerListener {
    void cancelTimeoutDetection();

    boolean isFullScreenMode();

    void onCheckPlayRightsFailed();

    void onCheckRegionRightsFailed();

    void onError(Object obj);

    void onInfo(int what, int extra);

    void onPrepared(int width, int height);

    void onShowErrorCodeView(String errorCode);

    void onStop();

    void onVideoSwitchStatusChanged(boolean isVideoSwitching);

    void printVideoUrl();

    void setPlayEventPublisher(PlayEventPublisher playEventPublisher);

    void setPlayStateManager(PlayerState2 playStateManager);

    void showBuyVIPPromptView();

    void showLoginPromptView();

    void showOutsideRegionPromptView();
}
