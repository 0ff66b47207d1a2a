package com.norlelor.corner;

/**
 * Starts a new load of the corner marks: the settings held so far are dropped, so the next
 * corner lookup reads them again from the current corner-mark source.
 */
public class CornerMarkLoader {
    private static final CornerMarkLoader INSTANCE = new CornerMarkLoader();

    public static CornerMarkLoader getInstance() {
        return INSTANCE;
    }

    public void load() {
        ConfigRegistry.getInstance().clearItems();
    }
}
