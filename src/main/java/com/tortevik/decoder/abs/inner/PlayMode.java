package com.tortevik.decoder.abs.inner;

/**
 * How decoded data reaches the system player: a local HTTP or HTTPS server offering an HLS
 * playlist, or a MediaDataSource. The order is the order in which next() tries them after errors.
 */
public enum PlayMode {
    L_HTTP(0, false, true),
    L_HTTPS(1, false, true),
    DATA_SOURCE(2, true, false),
    NOT_SUPPORTED(3, false, false);

    private final int index;
    private final boolean dataSource;
    private final boolean localServer;

    PlayMode(int index, boolean dataSource, boolean localServer) {
        this.index = index;
        this.dataSource = dataSource;
        this.localServer = localServer;
    }

    public int getIndex() {
        return index;
    }

    public boolean isDataSource() {
        return dataSource;
    }

    public boolean isLocalServer() {
        return localServer;
    }

    /** The mode tried after this one; the last wraps round to the first. */
    public PlayMode next() {
        PlayMode[] modes = values();
        return modes[(ordinal() + 1) % modes.length];
    }

    public static PlayMode getMode(int index) {
        for (PlayMode mode : values()) {
            if (mode.index == index) {
                return mode;
            }
        }
        return NOT_SUPPORTED;
    }
}
