/*
 * Extends the ad presenter and overlay controller contracts with the ad rectangle, explicit show
 * and hide requests, and an overlap checker.
 */
package com.norlelor.video.player.ui.ad.wholeconner;

import android.graphics.Rect;

import com.norlelor.video.player.ads.AdPresenterBase;
import com.norlelor.video.player.feature.ui.overlay.IShowController;

public interface WholeConnerAdView extends AdPresenterBase, IShowController {
    Rect getNeedRect();

    void notifyHide();

    void notifyShow();

    void setOverlappedListener(OverlapChecker iWholeConnerListener);
}
