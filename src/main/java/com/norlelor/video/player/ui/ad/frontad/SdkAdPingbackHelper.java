/*
 * An AdEventListener whose overridden callbacks all have empty bodies, so attaching it records
 * nothing and changes no ad behaviour. Its only work is a debug log in the constructor.
 */
package com.norlelor.video.player.ui.ad.frontad;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.ui.ad.WrapperAdItem;

public class SdkAdPingbackHelper implements AdEventListener {
    /**
     * Logs its creation only when debug logging is on, and sets up no state.
     */
    public SdkAdPingbackHelper() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("Player/UI/SdkAdPingbackHelper", "SdkAdPingbackHelper()");
        }
    }

    /**
     * Load events, like every other event in this class, are accepted and dropped.
     */
    @Override
    public void onAdLoaded(WrapperAdItem adItem, int jumpLeftTime, int countDownTotalTime, boolean isShowCountDownInfo, boolean isShowClickInfo) {
    }

    /**
     * Report events carry click URLs, but those URLs are not forwarded anywhere.
     */
    @Override
    public void onAdReport(AdItem adItem, String clickUrl, String clickThroughUrl, String type) {
    }

    @Override
    public void onAdProgress(AdItem adItem, int progress) {
    }

    @Override
    public void onAdError(String errorCode) {
    }

    @Override
    public void onAdStart() {
    }

    @Override
    public void onAdUrlChanged(String url, String from) {
    }

    @Override
    public void onAdComplete(AdItem adItem) {
    }

    @Override
    public void onAdShowChanged(AdItem adItem, boolean isShow) {
    }

    @Override
    public void onAdSkip(AdItem adItem) {
    }

    @Override
    public void onAdDisplay(AdItem adItem, boolean isAutoDisplay) {
    }

    @Override
    public void onAdFinish(AdItem adItem) {
    }

    @Override
    public void onAdPause(AdItem adItem) {
    }

    @Override
    public void onAdResume(AdItem adItem) {
    }

    @Override
    public void onAdSizeChanged(boolean isFullScreen, int videoWidth, int videoHeight, int screenMode) {
    }

    @Override
    public void onAdDestroy() {
    }

    /**
     * Layout changes are ignored too, so no callback here depends on the order of calls.
     */
    @Override
    public void onAdLayoutChanged(WrapperAdItem adItem, int playingIndex, int countDownTotalTime, int screenMode, boolean isWindowVisible, boolean isHadBegun) {
    }
}
