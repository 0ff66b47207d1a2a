package com.norvabex.ads.constants;

/**
 * Ad events that the app reports through AdsClient.onAdEvent.
 */
public enum AdEvent {
    AD_EVENT_IMPRESSION(0),
    AD_EVENT_START(1),
    AD_EVENT_STOP(2),
    AD_EVENT_COMPLETE(3),
    AD_EVENT_CLICK(5),
    AD_EVENT_CLOSE(12);

    private final int value;

    AdEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
