package com.norlelor.video.app.player.ui.overlay;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.lib.share.sdk.player.progress.ProgressListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.sccngitv.rzd.R;

/**
 * The thin progress line at the bottom of the full-screen player (the player feature
 * "disable_micro_progress_bar" turns it off): it follows the play position the progress model
 * hands on, and hides while the title and seek bar (view 3) show or the player is not full screen.
 */
public class MicroProgressBarOverlay implements ProgressListener {
    private final OverlayContext overlayContext;
    private FrameLayout container;
    private View progressView;
    private boolean fullScreen;
    private int duration;

    private final EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            fullScreen = event.getMode() == ScreenMode.FULLSCREEN;
            updateVisibility();
        }
    };

    public MicroProgressBarOverlay(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, screenModeReceiver);
    }

    private void ensureView() {
        if (container != null) {
            return;
        }
        ViewGroup root = overlayContext.getRootView();
        if (root == null) {
            return;
        }
        int height = ResourceUtil.getDimen(R.dimen.dimen_3dp);
        container = new FrameLayout(root.getContext());
        container.setBackgroundColor(ResourceUtil.getColor(R.color.a_oprlive_micro_seek_bar_background_color));
        progressView = new View(root.getContext());
        progressView.setBackgroundColor(ResourceUtil.getColor(R.color.micro_seek_bar_progress_color));
        container.addView(progressView, new FrameLayout.LayoutParams(0, height));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.gravity = Gravity.BOTTOM;
        root.addView(container, lp);
    }

    private void updateVisibility() {
        if (container == null) {
            return;
        }
        boolean seekBarShown = PlayerViewController.getInstance().getViewStatus(3) == IShowController.ViewStatus.STATUS_SHOW;
        container.setVisibility(fullScreen && duration > 0 && !seekBarShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressUpdate(int curPosition, boolean isSeek, int seekPosition) {
        ensureView();
        if (container == null) {
            return;
        }
        if (duration > 0) {
            int width = container.getWidth() > 0 ? container.getWidth() : overlayContext.getRootView().getWidth();
            ViewGroup.LayoutParams lp = progressView.getLayoutParams();
            lp.width = (int) ((long) width * Math.min(Math.max(curPosition, 0), duration) / duration);
            progressView.setLayoutParams(lp);
        }
        updateVisibility();
    }

    @Override
    public void onCachePercentUpdate(int percent) {
    }

    @Override
    public void onDurationUpdate(int duration, int maxProgress) {
        this.duration = duration;
        updateVisibility();
    }
}
