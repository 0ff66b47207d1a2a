/*
 * Declares the callbacks for front ad events: start, load, display, pause, resume, skip, finish,
 * complete and destroy, plus progress, errors, URL changes, size and layout changes, show-state
 * changes and named report events. It defines only the contract; it says nothing about when or in
 * what order each callback is called.
 */
package com.norlelor.video.player.ui.ad.frontad;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.video.player.ui.ad.WrapperAdItem;

public abstract interface AdEventListener
{
    public abstract void onAdStart();

    public abstract void onAdDisplay(AdItem adItem, boolean visible);

    public abstract void onAdFinish(AdItem adItem);

    public abstract void onAdDestroy();

    public abstract void onAdUrlChanged(String oldUrl, String newUrl);

    public abstract void onAdComplete(AdItem adItem);

    public abstract void onAdError(String message);

    public abstract void onAdSkip(AdItem adItem);

    public abstract void onAdProgress(AdItem adItem, int progress);

    public abstract void onAdSizeChanged(boolean isFullScreen, int width, int height, int ratio);

    /**
     * Layout and load callbacks take a WrapperAdItem rather than an AdItem, and both carry the
     * full-screen and visibility flags.
     */
    public abstract void onAdLayoutChanged(WrapperAdItem adItem, int width, int height, int position, boolean isFullScreen, boolean visible);

    public abstract void onAdLoaded(WrapperAdItem adItem, int width, int height, boolean isFullScreen, boolean visible);

    public abstract void onAdPause(AdItem adItem);

    public abstract void onAdResume(AdItem adItem);

    public abstract void onAdShowChanged(AdItem adItem, boolean shown);

    public abstract void onAdReport(AdItem adItem, String event, String key, String value);
}
