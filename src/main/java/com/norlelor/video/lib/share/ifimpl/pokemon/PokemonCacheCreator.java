/*
 * Factory that returns a new PokemonCacheManager, typed as IPokemonCacheManager, on each call.
 */
package com.norlelor.video.lib.share.ifimpl.pokemon;

import com.norlelor.video.lib.share.ifmanager.business.pokemon.IPokemonCacheManager;

public class PokemonCacheCreator
{
    public static IPokemonCacheManager create()
    {
        return new PokemonCacheManager();
    }
}
