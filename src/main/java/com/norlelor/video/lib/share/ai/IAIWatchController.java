/*
 * Module API contract, registered with id 1, for the player's AI watch controller: it is set up
 * through initView and preload, notified of play start, screen mode changes, key events and
 * quitting, and released when done.
 */
package com.norlelor.video.lib.share.ai;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;

/**
 * 接口类，ai 看视频的控制器接口
 *
 */
@ModuleApi(id = 1, name = "PlayerAIWatchController")
public interface IAIWatchController {

    void onAIPlayStart();

    void release();

    void onBeforeEnterAIWatch(Bundle bundle);

    void initView(ViewGroup parentGroup, ViewGroup decorViewGroup, OnPlayerStateChangedListener playerStateChangedListener,
                  ExitListener listener, ViewGroup.LayoutParams layoutParams, Bundle bundle,
                  int width, IAIWatchProvider.HomeViewInfo homeViewInfo);

    void preload(boolean isPreloadSimpleMode);

    /**
     * The QuitType argument tells the controller whether to pause or terminate.
     */
    void onQuit(QuitType quitType);

    void changeScreenMode(ScreenMode screenMode);

    boolean requestAiWatchPanelLastFocus();

    /**
     * FatherPage names the page being returned from; DETAIL_PAGE is its only value.
     */
    void backToAIWatch(FatherPage fatherPage);

    boolean dispatchKeyEvent(KeyEvent event);

    enum QuitType {
        PAUSE,
        TERMINATE
    }

    /**
     * Passed into initView.
     */
    interface ExitListener {
        void onExit();
    }

    enum FatherPage {
        DETAIL_PAGE
    }
}
