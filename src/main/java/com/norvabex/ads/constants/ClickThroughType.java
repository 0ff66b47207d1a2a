package com.norvabex.ads.constants;

/**
 * Where a click on an ad leads, from the "clickThroughType" field of the ad server's answer.
 */
public enum ClickThroughType {
    DEFAULT(0);

    private final int value;

    ClickThroughType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
