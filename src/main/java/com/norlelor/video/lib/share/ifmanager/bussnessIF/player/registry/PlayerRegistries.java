/*
 * Single access point for player settings, features, playback state, the name and digit command
 * presenters, and the episode list style.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.config.EpisodeViewConfig;

public interface PlayerRegistries {
    PlayerFeatures getSettings();

    PlayerFeatures getFeatures();

    PlayerParams getPlaybackState();
	AINewsPresenter getNameCommands();
	AINewsPresenter getDigitCommands();

    /** The look of the detail page's episode list. */
    EpisodeViewConfig getEpisodeListStyle();
}
