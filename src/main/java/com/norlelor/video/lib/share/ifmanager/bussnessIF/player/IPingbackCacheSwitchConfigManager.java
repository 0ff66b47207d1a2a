package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;


/**
 * Switches the player's pingback cache by configuration.
 */
public interface IPingbackCacheSwitchConfigManager {
}
