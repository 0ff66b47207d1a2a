/*
 * Inflates a loading layer from a ViewStub on first use and toggles it: showLoading brings it
 * above its siblings, makes it visible and starts the progress bar, while hideLoading stops the
 * bar and removes the layer from layout.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.login.helper;

import android.view.View;
import android.view.ViewStub;

import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * 加载遮罩层辅助类
 * 封装了加载动画的显示和隐藏逻辑
 */
public class LoadingOverlay {

    private View loadingView;
    private ProgressBarGlobal progressBar;
    private final ViewStub viewStub;

    public LoadingOverlay(View contentView, int viewStubId) {
        this.viewStub = (ViewStub) contentView.findViewById(viewStubId);
    }

    /**
     * 展示加载动画
     */
    public void showLoading(String message) {
        if (ensureInflated()) {
            loadingView.bringToFront();
            loadingView.setVisibility(View.VISIBLE);
            progressBar.start();
        }
    }

    /**
     * 隐藏加载动画
     */
    public void hideLoading() {
        if (ensureInflated()) {
            progressBar.stop();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 确保加载视图已初始化（懒加载）
     */
    private boolean ensureInflated() {
        // Inflation runs only once, because ViewStub.inflate replaces the stub in its parent;
        // later calls reuse the stored view and progress bar, and the method returns true in every
        // case.
        if (loadingView == null) {
            loadingView = viewStub.inflate();
            progressBar = (ProgressBarGlobal) loadingView.findViewById(R.id.share_progress_image);
            loadingView.setBackgroundColor(ResourceUtil.getColor(R.color.login_keyboard_loading_bg_color));
            progressBar.init(0);
        }
        return true;
    }
}
