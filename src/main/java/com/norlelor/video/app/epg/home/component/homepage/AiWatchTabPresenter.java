/*
 * Presents the smart viewing tab. It builds an AIWatchPageView only when the AI watch provider
 * reports a non-full-screen tab type and AI watch is supported; otherwise the page has no view.
 * Showing the tab adds a loading view and tells the provider the page was entered from the tab.
 * Hiding or force-stopping the tab tells the provider the small window was left.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchPageView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator;

/**
 * 智能观影界面
 */
public class AiWatchTabPresenter extends BaseTabPagePresenter {
    private final static String TAG = "AiWatchTabPage";

    /**
     * Stays null when the feature check fails or after onDestroy; every use is null-guarded, and
     * getView then returns null.
     */
    private AIWatchPageView aiWatchView;

    public AiWatchTabPresenter(Context context, TabModel tabModel) {
        super(context, tabModel);
        tag = TAG;

        LogUtils.i(TAG, "init ai watch page.");
        aiWatchView = null;

        // Both conditions must hold, so a full-screen tab type alone leaves the view unbuilt.
        if (!AIWatchCreator.getAIWatchProvider().isAIWatchTabTypeFullScreen()
                && AIWatchCreator.isAIWatchSupported()) {
            LogUtils.i(tag, "ai watch is enable, init page layout");
            aiWatchView = new AIWatchPageView(context);
        } else {
            LogUtils.w(tag, "ai watch is disable");
        }
    }

    @Override
    public void onShow() {
        showLoading();
        AIWatchCreator.getAIWatchProvider().onGotoAIWatchPageFromTab();
    }

    @Override
    public void onHide() {
        LogUtils.i(tag, "stop aiwatch player.");
        hideLoading();
        AIWatchCreator.getAIWatchProvider().onLeaveAIWatchSmallWindow();
    }

    @Override
    public void showLoading() {
        if (aiWatchView != null) {
            aiWatchView.addLoadingView();
        }
    }

    @Override
    public void onDestroy() {
        aiWatchView = null;
    }

    @Override
    public ViewGroup getView() {
        return aiWatchView;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (aiWatchView != null) {
            aiWatchView.removeLoadingView();
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        return super.onKeyEvent(keyEvent);
    }

    @Override
    public void onPageForceStop(int newIndex, int preIndex) {
        LogUtils.i(tag, "onPageForceStop AiWatchPlayer.");
        // Makes the same provider call as onHide, but leaves any loading view in place.
        AIWatchCreator.getAIWatchProvider().onLeaveAIWatchSmallWindow();
    }
}
