/*
 * Maps a card source type to its strategy and hands the provider and the type on to the
 * constructor.
 */
package com.norlelor.video.app.player.data.provider.multidimcard.strategy;

import com.norlelor.video.app.player.data.provider.multidimcard.MultiDimCardVideoProvider.MultiDimCardSourceType;
import com.norlelor.video.share.player.framework.IVideoProvider;

public class MultiDimCardStrategyFactory {

    public static MultiDimCardStrategy create(IVideoProvider videoProvider, MultiDimCardSourceType type) {
        MultiDimCardStrategy strategy = null;
        // A type without a case yields null, and a null type throws NullPointerException in the
        // switch.
        switch (type) {
            case EPISOD:
                return new MultiDimCardEpisodeStrategy(videoProvider, type);
            case SOURCE:
                return new MultiDimCardSourceStrategy(videoProvider, type);
            case BODAN:
                return new MultiDimCardBodanStrategy(videoProvider, type);
        }
        return strategy;
    }
}
