package com.norlelor.video.lib.share.ifmanager.business.pokemon;

import com.norlelor.video.lib.share.ifmanager.features.pokemon.PokemonCacheManager;

/**
 * The name the pokemon cache implementation and its creator use for {@link PokemonCacheManager}.
 */
public interface IPokemonCacheManager extends PokemonCacheManager {
    abstract class Stub extends PokemonCacheManager.Stub implements IPokemonCacheManager {
    }
}
