/*
 * Declares a detail-page ad banner panel that follows the detail lifecycle: it gives out its view
 * and banner layout, takes an ad item, shows or hides the banner and steps fade-in and fade-out
 * from a ValueAnimator.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.animation.ValueAnimator;
import android.view.View;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.video.app.albumdetail.DetailLifecycle;

public interface AdBannerPanel2 extends DetailLifecycle {
    void updateFadeIn(ValueAnimator valueAnimator);

    void hideBanner();

    View getView();

    boolean isFocused();

    void showBanner();

    View getBannerLayout();

    void setMaxViewAdItem(AdItem adItem);

    void updateFadeOut(ValueAnimator valueAnimator);

    /**
     * The state of the block the banner belongs to changed.
     */
    void onStateChanged(int blockType);
}
