package com.norlelor.video.app.albumdetail.ui.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The knowledge-pay (course purchase) banner of the detail page: the view inflated into the
 * banner panel, which the panel makes focusable and clickable. Its look follows its focus.
 */
public class KnowledgePayBannerView {
    private final View root;
    private View bannerView;

    public KnowledgePayBannerView(View root) {
        this.root = root;
    }

    /**
     * The banner is the view inflated into the panel (its last child), or the panel itself.
     */
    public void init(Activity activity) {
        if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) root;
            bannerView = group.getChildAt(group.getChildCount() - 1);
        } else {
            bannerView = root;
        }
        bannerView.setFocusable(true);
    }

    public View getBannerView() {
        return bannerView;
    }

    /**
     * Focused, the banner is fully opaque; otherwise dimmed.
     */
    public void updateFocusStyle(Activity activity, boolean focused) {
        if (bannerView != null) {
            bannerView.setAlpha(focused ? 1.0f : 0.8f);
        }
    }
}
