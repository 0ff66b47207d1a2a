package com.norlelor.video.player.ui;

import com.norlelor.sdk.player.Parameter;

import java.util.HashMap;

/**
 * Ad configuration definitions
 */
public interface AdConfigSource {
    /**
     * whether we show purchase tip text
     */
    boolean isShowPurchaseTipText();

    /**
     * text for "show detail"
     */
    String getShowClickThroughAdText();

    /**
     * common action text
     */
    String getCommonActionText();

    /**
     * return text for "buy or vip and hide ad" when paused
     */
    String getHidePausedAdText();

    /**
     * whether ads are shown
     */
    boolean isEnableShow();

    /**
     * vip enjoying layout offset
     */
    int[] getEnjoyViewOffsets();

    /**
     * whether the jump hint is shown
     */
    boolean isEnableShowJumpHint();

    /**
     * get vip type
     */
    int getVipType();

    /**
     * custom parameters
     */
    HashMap<Integer, Parameter> getParameters();

    /**
     * whether open ad vip guide
     */
    boolean isOpenAdVipGuide();

    /**
     * check if we need show toast before playing mid ad.
     *
     * @return true to show toast
     */
    boolean isNeedMidAdCommingToast();

    /**
     * get normal ad text for "show detail"
     */
    String getShowOriginalClickThroughAdText();

    /**
     * get custom json for the ad web view
     */
    String getWebViewJsonForAd();

    /**
     * get skip ad text
     */
    String getSkipAdText();
}
