/*
 * Shows a loading view and a QR feedback panel on the detail page, each inflated from its ViewStub
 * on first use and cached. showFeedback hides loading, reveals the feedback panel and moves focus
 * to its button.
 */
package com.norlelor.video.app.albumdetail.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.GlobalQRFeedbackPanel;
import com.sccngitv.rzd.R;

public class StatusPanel {
    private GlobalQRFeedbackPanel feedbackPanel;
    private LinearLayout loadingView;
    private View rootView;

    public StatusPanel(View rootView) {
        this.rootView = rootView;
    }

    /**
     * The field must cache the result, because an inflated stub leaves the hierarchy and a second
     * findViewById for it would return null.
     */
    private LinearLayout getLoadingView() {
        if (this.loadingView == null) {
            ViewStub loadingStub = (ViewStub) this.rootView.findViewById(R.id.player_stars_status_loadding);
            this.loadingView = (LinearLayout) loadingStub.inflate();
        }
        return this.loadingView;
    }

    private void hideLoading() {
        // Checks the field first so that hiding never inflates a loading view that was never
        // shown.
        if (this.loadingView != null && getLoadingView().getVisibility() != View.GONE) {
            getLoadingView().setVisibility(View.GONE);
        }
    }

    /**
     * Focus is requested only for a visible button, and it is posted so that it runs after
     * showFeedback has made the panel visible.
     */
    private void focusFeedbackButton() {
        final Button btn = getFeedbackPanel().getButton();
        if (btn != null && btn.getVisibility() == View.VISIBLE) {
            btn.post(new Runnable() {
                @Override
                public void run() {
                    btn.requestFocus();
                }
            });
        }
    }

    /**
     * Inflated once from its stub, like the loading view; later calls return the cached panel.
     */
    public GlobalQRFeedbackPanel getFeedbackPanel() {
        if (this.feedbackPanel == null) {
            ViewStub feedbackStub = (ViewStub) this.rootView.findViewById(R.id.player_stars_status_layout);
            this.feedbackPanel = (GlobalQRFeedbackPanel) feedbackStub.inflate();
        }
        return this.feedbackPanel;
    }

    public void showFeedback() {
        hideLoading();
        getFeedbackPanel().setVisibility(View.VISIBLE);
        focusFeedbackButton();
    }
}
