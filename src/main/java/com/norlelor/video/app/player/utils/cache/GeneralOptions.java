package com.norlelor.video.app.player.utils.cache;

/**
 * The player's debug options, read from the "debug_options" store: PumaPlayerCache's debug
 * members (the first file's), on a store of their own. The lazy singleton is not synchronized.
 */
public class GeneralOptions extends PumaPlayerCache {
    private static GeneralOptions instance = null;
    private GeneralOptions() {
        super(true);
    }

    public static GeneralOptions getInstance() {
        if(instance == null) {
            instance = new GeneralOptions();
        }
        return instance;
    }

    /**
     * True once any debug option has been set here (the store's modified count).
     */
    public boolean isEnabled() {
        return getCacheStore().getGlobalModifiedCount() > 0;
    }
}
