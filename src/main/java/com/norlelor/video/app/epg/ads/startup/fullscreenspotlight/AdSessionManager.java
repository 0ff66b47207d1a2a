/*
 * Singleton that holds the state of one full-screen spotlight ad session: the ad data, player and
 * extras set by callers, plus flags for whether it was shown and whether the session is still
 * enabled. Readers such as isSpotlightReady, getAdClickType and getFlag derive their answers from
 * these public fields. checkNeedWait asks the ads client once and caches the answer. reset puts
 * every field back to its default so the next session starts clean.
 */
package com.norlelor.video.app.epg.ads.startup.fullscreenspotlight;

import com.norlelor.video.app.epg.giantscreen.model.GiantScreenAdData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.AdsConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;
import com.norvabex.ads.AdsClient;

import java.util.HashMap;

public class AdSessionManager {
    public HashMap<String, Object> extras;
    public SdkVideoPlayer player;
    public GiantScreenAdData giantScreenAdData;
    public boolean hasShown;
    public boolean needWaitResult;
    public boolean isCallbackCalled;
    public boolean isEnabled = true;

    private final AdsClient adsClient = AdsClientUtils.getInstance();
    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it, so all callers share these fields.
     */
    private static final AdSessionManager instance = new AdSessionManager();

    private AdSessionManager() {
    }

    public static AdSessionManager getInstance() {
        return instance;
    }

    /**
     * Needs giantScreenAdData to be set, because getAdClickType dereferences it.
     */
    public boolean hasJumpAction() {
        return getAdClickType() != AdsConstants.AdClickType.NONE;
    }

    /** The spotlight ad's data has arrived and the session was not given up. */
    public boolean isSpotlightReady() {
        return isEnabled && giantScreenAdData != null;
    }

    /**
     * Returns "1" after hasShown is set and "0" otherwise; reset brings it back to "0".
     */
    public String getFlag() {
        return hasShown ? "1" : "0";
    }

    public AdsConstants.AdClickType getAdClickType() {
        // giantScreenAdData is read without a null check, so callers must set it first, for
        // example after isSpotlightReady returns true. A missing jump model, or one with jumping
        // disabled, maps to NONE.
        CupidAdModel cupidAdModel = giantScreenAdData.jumpModel;
        if (cupidAdModel == null || !cupidAdModel.isEnableJumping()) {
            return AdsConstants.AdClickType.NONE;
        }
        return giantScreenAdData.jumpModel.getAdClickType();
    }

    public void reset() {
        LogUtils.i("FullScreenSpotlightAdSaver/-Saver", "reset");
        hasShown = false;
        extras = null;
        player = null;
        giantScreenAdData = null;
        isCallbackCalled = false;
        needWaitResult = false;
        // isEnabled goes back to true, not false, so a session that was given up becomes usable
        // again after reset.
        isEnabled = true;
    }

    // Queries the ads client only once per session and caches the answer.
    public boolean checkNeedWait() {
        LogUtils.i("FullScreenSpotlightAdSaver/-Saver", new Object[]{"needWaitCallback mIsCalledNeedWaitCallback = ", Boolean.valueOf(isCallbackCalled)});
        if (!isCallbackCalled) {
            isCallbackCalled = true;
            // The result is cached even when it is false, and later calls return it unchanged
            // until reset clears isCallbackCalled.
            needWaitResult = adsClient.needWaitCallback(2, null);
        }
        return needWaitResult;
    }
}
