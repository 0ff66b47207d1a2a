/*
 * Adapts the overlay's IAdManager to the AdController interface so the key controllers can drive
 * it. Each method passes its call to the same-named IAdManager method and returns that result. The
 * exception is requestNamingAd, which only logs a warning.
 */
package com.norlelor.video.app.player.adkey;

import android.view.KeyEvent;
import android.view.View;

import player.ad.trunk.controller.api.AdController;

import com.norlelor.sdk.player.IAdController;
import com.norlelor.sdk.player.INamingAdDataProvider;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.framework.IAdManager;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.List;

public final class TrunkAdManagerWrapper implements AdController {
    /**
     * Fetched once in the constructor and kept for the wrapper's lifetime.
     */
    private final IAdManager adManager;

    public TrunkAdManagerWrapper(OverlayContext context) {
        // The context must supply an ad manager, since every forwarding call uses it without a
        // null check.
        this.adManager = context.getAdManager();
    }

    public boolean dispatchAdEvent(int eventType) {
        return this.adManager.dispatchAdEvent(eventType);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return this.adManager.dispatchKeyEvent(event);
    }

    public View getAdView() {
        return this.adManager.getAdView();
    }

    public List<Integer> getClickThroughAdType() {
        return this.adManager.getClickThroughAdType();
    }

    public List<Integer> getShownAdType() {
        return this.adManager.getShownAdType();
    }

    public boolean handleTrunkAdEvent(int type, Object data) {
        return this.adManager.handleTrunkAdEvent(type, data);
    }

    /**
     * Ignores both arguments; no naming ad is requested.
     */
    public void requestNamingAd(int type, INamingAdDataProvider dataProvider) {
        LogUtils.w("TrunkAdControllerWrapper", "Unsupported operation!!!");
    }

    public void setAdEventListener(IAdController.AdEventListener listener) {
        this.adManager.setAdEventListener(listener);
    }
}
