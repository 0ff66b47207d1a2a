package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

/**
 * The name the implementation uses for {@link IPingbackCacheSwitchConfigManager}.
 */
public interface IPingbackCacheSwitchManager extends IPingbackCacheSwitchConfigManager {
}
