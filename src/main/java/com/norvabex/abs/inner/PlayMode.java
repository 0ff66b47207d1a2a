package com.norvabex.abs.inner;

/**
 * How the remuxed stream reaches the system player: a local HTTP(S) server's playlist url, or a
 * MediaDataSource (needs API 23).
 */
public enum PlayMode {
    L_HTTP(0, true, false),
    L_HTTPS(1, true, false),
    DATA_SOURCE(2, false, true),
    NOT_SUPPORTED(3, false, false);

    private final int index;
    private final boolean urlMode;
    private final boolean altMode;

    PlayMode(int index, boolean urlMode, boolean altMode) {
        this.index = index;
        this.urlMode = urlMode;
        this.altMode = altMode;
    }

    public int getIndex() {
        return index;
    }

    public int getValue() {
        return index;
    }

    public boolean isUrlMode() {
        return urlMode;
    }

    public boolean isAltMode() {
        return altMode;
    }

    public boolean needsApi23() {
        return altMode;
    }

    /**
     * The mode to fall back to after this one failed.
     */
    public PlayMode next() {
        PlayMode[] modes = values();
        return modes[(ordinal() + 1) % modes.length];
    }

    public static PlayMode fromIndex(int index) {
        for (PlayMode mode : values()) {
            if (mode.index == index) {
                return mode;
            }
        }
        return NOT_SUPPORTED;
    }

    public static PlayMode fromValue(int value) {
        return fromIndex(value);
    }
}
