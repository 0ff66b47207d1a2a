/*
 * Lazily created singleton holding one session string; reset drops the instance, so the next
 * getInstance returns a fresh holder whose value is null.
 */
package com.norlelor.video.lib.share.pingback;

/**
 * Session拼串
 *
 */
public class PingbackSessionHolder {
    private static PingbackSessionHolder instance;
    private String value;

    private PingbackSessionHolder() {
    }

    public static PingbackSessionHolder getInstance() {
        if (instance == null) {
            instance = new PingbackSessionHolder();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
