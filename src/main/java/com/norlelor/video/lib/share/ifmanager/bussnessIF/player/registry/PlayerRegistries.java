package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry;

/**
 * Entry points to the player's feature, setting, state and voice-command registries.
 */
public interface PlayerRegistries {
    PlayerFeatures getSettings();

    PlayerFeatures getFeatures();

    PlayerParams getPlaybackState();
	AINewsPresenter getNameCommands();
	AINewsPresenter getDigitCommands();
}
