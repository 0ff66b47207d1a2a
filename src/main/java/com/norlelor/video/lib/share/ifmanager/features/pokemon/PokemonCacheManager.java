/*
 * Contract for storing and syncing state keyed by tvQid and screenMode, where syncCache and
 * checkCanShow hand their results to a ShowCallback instead of returning them. Stub.asInterface
 * narrows an object to this type or returns null.
 */
package com.norlelor.video.lib.share.ifmanager.features.pokemon;

import com.norlelor.video.lib.share.ifimpl.pokemon.ShowCallback;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.utils.EventHelper;

public interface PokemonCacheManager extends IInterfaceWrapper {
    public static abstract class Stub implements PokemonCacheManager {
        public static PokemonCacheManager asInterface(Object extra) {
            // onEvent and reset bracket the check, and reset runs on both the match path and the
            // null path.
            EventHelper.onEvent("IPokemonCacheManager.asInterface");
            if (null != extra && extra instanceof PokemonCacheManager) {
                EventHelper.reset();
                return (PokemonCacheManager) extra;
            }
            EventHelper.reset();
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    void putCache(String tvQid, int screenMode);

    void syncCache(String tvQid, int screenMode, ShowCallback callback);

    /** Asks whether the guide may show for this video (syncCache's answer through the callback). */
    void checkCanShow(String tvQid, int screenMode, ShowCallback callback);
}
