/*
 * Keeps one process-wide proxy that forwards each controller call to the current
 * AIWatchController, or does nothing and returns false when there is none. initView is the only
 * place a controller is created, and it releases any previous one first; release drops it, so
 * calls before initView or after release have no effect. The singleton is created lazily with
 * double-checked locking on a volatile field.
 */
package com.norlelor.video.app.aiwatch.player.epg;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ai.IAIWatchController;
import com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;

/**
 * Proxy to the AI watch controller
 *
 */
@Module(api = IAIWatchController.class, v2 = true, process = "ALL", value = "PlayerAIWatchController")
public final class AIWatchControllerProxy extends BasePlayerAIWatchControllerModule {

    private static final String TAG = "AIWatchControllerProxy";
    /**
     * Volatile so that a controller replaced by initView or cleared by release is seen by every
     * thread calling the forwarding methods.
     */
    private volatile AIWatchController mController;
    private static volatile AIWatchControllerProxy mInstance;

    private AIWatchControllerProxy() {
        LogUtils.d(TAG, "new " + TAG + "()");
    }
    
    /**
     * get the singleton
     * 
     * @return AIWatchControllerProxy
     */
    @SingletonMethod(false)
    public static AIWatchControllerProxy getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating two proxies.
        if (mInstance == null) {
            synchronized (AIWatchControllerProxy.class) {
                if (mInstance == null) {
                    mInstance = new AIWatchControllerProxy();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void preload(boolean isPlaying) {
        if (mController != null)
            mController.preload(isPlaying);
    }

    @Override
    public void onBeforeEnterAIWatch(Bundle bundle) {
        if (mController != null)
            mController.onBeforeEnterAIWatch(bundle);
    }

    @Override
    public void onAIPlayStart() {
        if (mController != null)
            mController.onAIPlayStart();
    }

    @Override
    public void backToAIWatch(IAIWatchController.FatherPage fatherPage) {
        if (mController != null)
            mController.backToAIWatch(fatherPage);
    }

    @Override
    public boolean requestAiWatchPanelLastFocus() {
        return mController != null ? mController.requestAiWatchPanelLastFocus() : false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mController != null ? mController.dispatchKeyEvent(event) : false;
    }

    @Override
    public void initView(ViewGroup aiWatchContainer, ViewGroup aiProgramMenuContainer, OnPlayerStateChangedListener onPlayerStateChangedListener, IAIWatchController.ExitListener exitListener,
            ViewGroup.LayoutParams ailoyoutParams, Bundle self, int playerSourceType, IAIWatchProvider.HomeViewInfo homeViewInfo) {
        // The old controller is released before it is replaced, so its views and listeners are not
        // left active next to the new one.
        if (mController != null)
            mController.release();
        mController = new AIWatchController();
        mController.initView(aiWatchContainer, aiProgramMenuContainer, onPlayerStateChangedListener, exitListener, ailoyoutParams, self, playerSourceType, homeViewInfo);
    }

    @Override
    public void changeScreenMode(ScreenMode mode) {
        if (mController != null)
            mController.changeScreenMode(mode);
    }

    @Override
    public void release() {
        LogUtils.d(TAG, "release");
        if (mController != null) {
            mController.release();
            // Nulled after release, so later forwarding calls become no-ops instead of reaching
            // the released controller.
            mController = null;
        }
    }

    @Override
    public void onQuit(IAIWatchController.QuitType quitType) {
        if (mController != null)
            mController.onQuit(quitType);
    }
}
