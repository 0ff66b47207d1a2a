/*
 * Adds what a guide overlay needs to the ad view and exposure contracts: touch and key handling, a
 * z-order, right-click hint placement and state, and hooks for ad end and tip reset.
 */
package com.norlelor.video.player.ui.ad.frontad;

import android.view.KeyEvent;

public abstract interface GuideView extends ExposureReporter, AdView
{
    public abstract void setTouchable(boolean touchable);

    public abstract boolean onKeyDown(KeyEvent event);

    public abstract int getZOrder();

    public abstract void setRightClickHintMarginProportion(float top, float width);

    public abstract void setRightClickHintVisible(boolean isVisible);

    public abstract int getHintState();

    public abstract void onAdEnd();

    public abstract void resetTipState();
}
