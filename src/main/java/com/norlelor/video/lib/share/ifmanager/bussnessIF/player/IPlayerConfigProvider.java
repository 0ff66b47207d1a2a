package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;


/**
 * The player's local settings (4K, guides, enabled state).
 */
public interface IPlayerConfigProvider {
}
