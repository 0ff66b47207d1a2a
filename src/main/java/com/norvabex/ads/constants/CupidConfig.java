package com.norvabex.ads.constants;

/**
 * Keys of the app config map that AdsClient.getCupidConfig returns (the "appConfig" of the ad server).
 */
public enum CupidConfig {
    KEY_BOOT_SCREEN_CACHE_SIZE("bootScreenCacheSize"),
    KEY_GAINT_SCREEN_CACHE_SIZE("giantScreenCacheSize");

    private final String value;

    CupidConfig(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
