package com.norlelor.sdk.ext.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the player SDK's native ad manager (AdManager's natives in the unified player's .so
 * files, which can't be had here; an ad service, so a plain stand-in): a Robolectric shadow that
 * takes the naming-ad requests and the ad pingbacks and serves no ad, so no naming ad comes back.
 */
@Implements(AdManager.class)
public class ShadowAdManager {
    @Implementation
    protected void native_requestNamingAd(int adType) {
    }

    @Implementation
    protected void native_sendAdPingback(int adId, int type, String data, int value, String extra) {
    }
}
