package com.norvabex.ads.constants;

/**
 * How an ad is delivered, from the "deliverType" field of the ad server's answer.
 */
public enum DeliverType {
    DELIVER_UNKNOWN(-1),
    DELIVER_NORMAL(0),
    DELIVER_FULL_SCREEN_SPOTLIGHT(11);

    private final int value;

    DeliverType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static DeliverType build(int value) {
        for (DeliverType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return DELIVER_UNKNOWN;
    }
}
