/*
 * Maps each tracking party to a string code and back: build turns "0", "1" or "2" into its
 * constant, and any other value, null included, into DEFAULT ("-1").
 */
package com.norvabex.ads.internal.net;

public enum TrackingParty {
    DEFAULT("-1"),
    THIRD("0"),

    CUPID("1"),

    ADX("2");

    private final String value;

    TrackingParty(String value) {
        this.value = value;
    }

    public static TrackingParty build(String value) {
        if ("0".equals(value)) {
            return THIRD;
        } else if ("1".equals(value)) {
            return CUPID;
        } else if ("2".equals(value)) {
            return ADX;
        } else {
            return DEFAULT;
        }
    }

    public String value() {
        return value;
    }
}
