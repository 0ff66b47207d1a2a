package com.norvabex.ads.constants;

/**
 * Keys and values of the property maps that come with ad events and errors.
 */
public enum EventProperty {
    KEY_CACHE_CREATIVE("cacheCreative"),
    KEY_DELAY_IMPRESSION("delayImpression"),
    KEY_PAGE_POSITION("pagePosition"),
    KEY_PLAY_FAILED_TYPE("playFailedType"),
    KEY_PLAY_TIMEOUT("playTimeout"),
    KEY_REAL_RENDER_TYPE("realRenderType"),
    KEY_STAY_TIME("stayTime"),
    VALUE_EXIT("exit"),
    VALUE_LANDING_PAGE("landingPage"),
    VALUE_NOT_FIRST_SCREEN("notFirstScreen"),
    VALUE_NOT_HOME_PAGE("notHomePage");

    private final String value;

    EventProperty(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
