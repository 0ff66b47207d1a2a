/*
 * Switches an area under the root view between a loading indicator and a feedback panel, each
 * inflated from its ViewStub on first use and cached in a field. The public show methods hide the
 * other view, so calling them shows one of the two at a time.
 */
package com.norlelor.video.app.albumlist.star.widget;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.GlobalQRFeedbackPanel;
import com.sccngitv.rzd.R;

public class NoResultWidget {
    private View rootView;
    private LinearLayout loadingView;
    private GlobalQRFeedbackPanel feedbackPanel;

    public NoResultWidget(View rootView2) {
        this.rootView = rootView2;
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept and returned on every
     * later call.
     */
    private LinearLayout getLoadingView() {
        if (this.loadingView == null) {
            this.loadingView = (LinearLayout) ((ViewStub) this.rootView.findViewById(R.id.a_albumlist_stars_status_loadding_id)).inflate();
        }
        return this.loadingView;
    }

    /**
     * The field is tested rather than the getter, so hiding a panel that was never shown does not
     * inflate its stub.
     */
    private void hideFeedbackPanel() {
        if (this.feedbackPanel != null && getFeedbackPanel().getVisibility() != View.GONE) {
            getFeedbackPanel().setVisibility(View.GONE);
        }
    }

    private void hideLoadingView() {
        if (this.loadingView != null && getLoadingView().getVisibility() != View.GONE) {
            getLoadingView().setVisibility(View.GONE);
        }
    }

    /**
     * Focus is requested in a posted runnable so it runs after the current visibility change; a
     * missing or non-visible button is skipped.
     */
    private void focusFeedbackButton() {
        final Button button = this.getFeedbackPanel().getButton();
        if (button != null && button.getVisibility() == View.VISIBLE) {
            button.post(new Runnable() {
                @Override
                public void run() {
                    button.requestFocus();
                }
            });
        }
    }

    /**
     * The first call inflates the stub and later calls return that same panel instance.
     */
    public GlobalQRFeedbackPanel getFeedbackPanel() {
        if (this.feedbackPanel == null) {
            this.feedbackPanel = (GlobalQRFeedbackPanel) ((ViewStub) this.rootView.findViewById(R.id.a_albumlist_stars_status_layout_id)).inflate();
        }
        return this.feedbackPanel;
    }

    public void hideAll() {
        hideFeedbackPanel();
        hideLoadingView();
    }

    public void showFeedbackPanel() {
        hideLoadingView();
        getFeedbackPanel().setVisibility(View.VISIBLE);
        focusFeedbackButton();
    }

    public void showLoadingView() {
        getLoadingView().setVisibility(View.VISIBLE);
        hideFeedbackPanel();
    }
}
